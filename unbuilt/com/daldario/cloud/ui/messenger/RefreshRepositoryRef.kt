/*
 * Function value bound to a MessengerChatUIHandler that passes a list of chat elements to
 * refreshRepository.
 */
package com.daldario.cloud.ui.messenger

import com.daldario.cloud.ui.structure.elements.ChatElement
import kotlin.jvm.internal.FunctionReferenceImpl

internal class RefreshRepositoryRef(receiver: Any?) :
    FunctionReferenceImpl(
        1,
        receiver,
        MessengerChatUIHandler::class.java,
        "refreshRepository",
        "refreshRepository(Ljava/util/List;)V",
        0,
    ),
    (List<ChatElement>) -> Unit {
    /**
     * The receiver cast happens per call, so construction with any object succeeds.
     */
    override operator fun invoke(p0: List<ChatElement>) {
        (receiver as MessengerChatUIHandler).refreshRepository(p0)
    }
}
