/*
 * Callback adapter passing each ready OutgoingMessage, unchanged, to
 * MessengerChat.queuedOutgoingMessageReady.
 */
package com.daldario.cloud.integration.messenger

internal class OutgoingMessageReadyHandler(private val chat: MessengerChat) : (OutgoingMessage) -> Unit {
    override fun invoke(message: OutgoingMessage) {
        chat.queuedOutgoingMessageReady(message)
    }
}
