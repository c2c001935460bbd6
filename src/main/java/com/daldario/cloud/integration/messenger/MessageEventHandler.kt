/*
 * Callback adapter that forwards each transport MessageEvent to MessengerChat.onMessageEvent,
 * unfiltered and unchanged.
 */
package com.daldario.cloud.integration.messenger

import com.daldario.cloud.messenger.transport.core.MessageEvent

internal class MessageEventHandler(private val chat: MessengerChat) : (MessageEvent) -> Unit {
    override fun invoke(event: MessageEvent) {
        chat.onMessageEvent(event)
    }
}
