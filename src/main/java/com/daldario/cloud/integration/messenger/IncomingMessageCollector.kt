/*
 * Lets a Message flow be collected straight into MessengerChat: each emitted value goes to
 * consumeIncomingMessage, in emission order.
 */
package com.daldario.cloud.integration.messenger

import com.daldario.cloud.messenger.transport.core.Message
import kotlinx.coroutines.flow.FlowCollector

internal class IncomingMessageCollector(private val chat: MessengerChat) : FlowCollector<Message> {
    override suspend fun emit(value: Message) {
        chat.consumeIncomingMessage(value)
    }
}
