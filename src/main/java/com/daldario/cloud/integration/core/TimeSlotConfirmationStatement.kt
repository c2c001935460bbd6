/*
 * Outgoing statement confirming a time slot; formattedDateTime goes to the parent alongside a
 * timestamp defaulting to the current milliseconds.
 */
package com.daldario.cloud.integration.core

import com.daldario.cloud.integration.messenger.timeslot.TimeSlot

@Deprecated(message = "Not for external use. Public access will be removed in 3.0.0.")
class TimeSlotConfirmationStatement(
    val timeSlot: TimeSlot,
    val formattedDateTime: String,
    val originatingMessageId: String,
    var imageUrl: String?,
    timestamp: Long = System.currentTimeMillis()
) : OutgoingStatement(formattedDateTime, timestamp)
