/*
 * Adapter forwarding each transport StateChange to MessengerChat.onStateChanged, usable wherever a
 * (StateChange) -> Unit is expected.
 */
package com.daldario.cloud.integration.messenger

import com.daldario.cloud.messenger.transport.core.StateChange

internal class StateChangeHandler(private val chat: MessengerChat) : (StateChange) -> Unit {
    override fun invoke(stateChange: StateChange) {
        chat.onStateChanged(stateChange)
    }
}
