package com.daldario.cloud.integration.core

/**
 * The UnavailableEvent class represents the [StateEvent.Unavailable] state event.
 *
 * @param isFollowedByForm indicates whether the chat is followed by a form.
 * @param unavailableReason indicates the reason why the chat is not available.
 */
class UnavailableEvent(
    val isFollowedByForm: Boolean,
    val unavailableReason: String,
    reasonMsg: Any? = null
) : StateEvent(state = Unavailable, data = reasonMsg)
