/*
 * Wraps MessengerChat as an Event callback that passes each event to handleEvent.
 */
package com.daldario.cloud.integration.messenger

import com.daldario.cloud.messenger.transport.core.events.Event

internal class EventHandler(private val chat: MessengerChat) : (Event) -> Unit {
    override fun invoke(event: Event) {
        chat.handleEvent(event)
    }
}
