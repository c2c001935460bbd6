/*
 * Function value bound to a MessengerChatUIHandler that forwards each ChatStatement passed to it
 * to onChatStatementAdded.
 */
package com.daldario.cloud.ui.messenger

import com.daldario.cloud.core.model.ChatStatement
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ChatStatementAddedRef(receiver: Any?) :
    FunctionReferenceImpl(
        1,
        receiver,
        MessengerChatUIHandler::class.java,
        "onChatStatementAdded",
        "onChatStatementAdded\$ui(Lcom/daldario/cloud/core/model/ChatStatement;)V",
        0,
    ),
    (ChatStatement) -> Unit {
    /**
     * Fails with ClassCastException if the bound receiver is not a MessengerChatUIHandler.
     */
    override operator fun invoke(p0: ChatStatement) {
        (receiver as MessengerChatUIHandler).onChatStatementAdded(p0)
    }
}
