/*
 * Plain ChatStatement subtype marking a statement as incoming; the attachment and quick-reply
 * variants extend it.
 */
package com.daldario.cloud.integration.core

import com.daldario.cloud.core.model.ChatStatement

@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
open class IncomingStatement : ChatStatement {

    @Deprecated(message = "Will be removed in a future release")
    constructor() : super()

    /**
     * The timestamp defaults to the current time in milliseconds.
     */
    constructor(text: String, timestamp: Long = System.currentTimeMillis()) : super(text, timestamp)
}
