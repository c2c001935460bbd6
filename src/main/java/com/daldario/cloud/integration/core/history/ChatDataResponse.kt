/*
 * Holds one page of chat history statements plus a flag saying whether more can be fetched.
 */
package com.daldario.cloud.integration.core.history

import com.daldario.cloud.core.model.ChatStatement

@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
data class ChatDataResponse(
    val statements: List<ChatStatement>,
    val hasMore: Boolean
) {
    override fun toString(): String {
        // Prints each statement's text tagged with its index, for logging.
        return "ChatDataResponse(statements=[${statements.mapIndexed { idx, st -> "statement_$idx:${st.text}, " }.joinToString()}], hasMore=${hasMore})"
    }
}
