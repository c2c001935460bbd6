/*
 * Incoming statement that carries the quick-reply options sent with it.
 */
package com.daldario.cloud.integration.core

import com.daldario.cloud.core.model.QuickReplyOption

@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
class QuickReplyIncomingStatement(text: String, timestamp: Long, val quickReplies: List<QuickReplyOption>) : IncomingStatement(text, timestamp) {
    /**
     * Rebuilt on each read by mapping the options to their text, so it keeps their order.
     */
    val quickReplyTexts: List<String>
        get() {
            return quickReplies.map { it.text }
        }
}
