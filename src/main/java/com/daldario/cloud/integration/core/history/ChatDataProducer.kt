/*
 * Defines a contract for producing chat history data on request, with optional callbacks for
 * responses and newly added statements.
 */
package com.daldario.cloud.integration.core.history

import com.daldario.cloud.core.model.ChatStatement

@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
interface ChatDataProducer {
    var onChatDataResponse: ((ChatDataRequest) -> Unit)?
    var onChatStatementAdded: ((ChatStatement) -> Unit)?
    fun produceChatData(chatDataRequest: ChatDataRequest): Boolean

    class Default : ChatDataProducer {
        override var onChatDataResponse: ((ChatDataRequest) -> Unit)? = null
        override var onChatStatementAdded: ((ChatStatement) -> Unit)? = null
        /**
         * Default never produces anything: it rejects every request by returning false and leaves
         * both callbacks null.
         */
        override fun produceChatData(chatDataRequest: ChatDataRequest): Boolean = false
    }
}
