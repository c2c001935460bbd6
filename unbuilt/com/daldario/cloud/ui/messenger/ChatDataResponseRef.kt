/*
 * Function value bound to a MessengerChatUIHandler that hands each ChatDataRequest it is invoked
 * with to onChatDataResponse.
 */
package com.daldario.cloud.ui.messenger

import com.daldario.cloud.integration.core.history.ChatDataRequest
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ChatDataResponseRef(receiver: Any?) :
    FunctionReferenceImpl(
        1,
        receiver,
        MessengerChatUIHandler::class.java,
        "onChatDataResponse",
        "onChatDataResponse\$ui(Lcom/daldario/cloud/integration/core/history/ChatDataRequest;)V",
        0,
    ),
    (ChatDataRequest) -> Unit {
    /**
     * The untyped receiver is cast here, so a wrong receiver fails only when invoked.
     */
    override operator fun invoke(p0: ChatDataRequest) {
        (receiver as MessengerChatUIHandler).onChatDataResponse(p0)
    }
}
