package com.daldario.cloud.ui.viewholder.timeslotpicker

import com.daldario.cloud.integration.messenger.timeslot.TimeSlot

/**
 * Data passed when the user taps the submit button.
 */
data class TimeSlotPickerSubmitEventData(
    val pickerMessageId: String,
    val slot: TimeSlot,
    val formattedDateTime: String,
    val pickerImageUrl: String?,
)
