/*
 * Incoming statement offering time slots to pick from, with a title, optional subtitle and image,
 * tied to its message id.
 */
package com.daldario.cloud.integration.core

import com.daldario.cloud.integration.messenger.timeslot.TimeSlot

@Deprecated(message = "Not for external use. Public access will be removed in 3.0.0.")
class TimeSlotPickerStatement(
    text: String,
    timestamp: Long,
    val messageId: String,
    val title: String,
    val subtitle:String?=null,
    val imageUrl:String?=null,
    val timeSlots: List<TimeSlot>
) : IncomingStatement(text = text, timestamp = timestamp)
