/*
 * Function value bound to a ChatRepository that passes a list of chat elements to its addAll.
 */
package com.daldario.cloud.ui.messenger

import com.daldario.cloud.ui.adapter.ChatRepository
import com.daldario.cloud.ui.structure.elements.ChatElement
import kotlin.jvm.internal.FunctionReferenceImpl

internal class AddAllRef(receiver: Any?) :
    FunctionReferenceImpl(
        1,
        receiver,
        ChatRepository::class.java,
        "addAll",
        "addAll(Ljava/util/List;)V",
        0,
    ),
    (List<ChatElement>) -> Unit {
    /**
     * A receiver that is not a ChatRepository throws ClassCastException here.
     */
    override operator fun invoke(p0: List<ChatElement>) {
        (receiver as ChatRepository).addAll(p0)
    }
}
