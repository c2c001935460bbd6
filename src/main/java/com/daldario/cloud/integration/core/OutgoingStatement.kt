/*
 * Chat statement marking outgoing text, with an optional deprecated producedBy tag.
 */
package com.daldario.cloud.integration.core

import com.daldario.cloud.core.model.ChatStatement

@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
open class OutgoingStatement(text: String, timestamp: Long = System.currentTimeMillis()) : ChatStatement(text, timestamp) {
    /**
     * Stays null unless the three-argument constructor sets it.
     */
    @Deprecated(message = "Will be removed in a future release")
    var producedBy: String? = null
    /**
     * Runs the primary constructor first and then assigns producedBy.
     */
    @Deprecated(message = "Will be removed in a future release")
    constructor(text: String, timestamp: Long = System.currentTimeMillis(), producedBy: String? = null): this(text, timestamp) {
        this.producedBy = producedBy
    }
}
