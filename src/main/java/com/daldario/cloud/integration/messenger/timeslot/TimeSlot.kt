/*
 * Holds a time slot's payload with an optional epoch-millisecond time.
 */
package com.daldario.cloud.integration.messenger.timeslot

@Deprecated(message = "Not for external use. Public access will be removed in 3.0.0.")
data class TimeSlot(
    val timeEpochMillis: Long?,
    val payload: String
)
