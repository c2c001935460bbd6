/*
 * Serializable payload holding one flag that switches journey events on or off.
 */
package com.daldario.cloud.messenger.transport.shyrka.receive

import kotlinx.serialization.Serializable

@Serializable
data class JourneyEvents(
    val enabled: Boolean
)
