/*
 * Carries one time slot picker message's display data. The image starts absent with status NONE
 * and is filled in later as a download progresses.
 */
package com.daldario.cloud.ui.viewholder.timeslotpicker

import android.graphics.Bitmap
import com.daldario.cloud.integration.messenger.attachment.DownloadStatus
import com.daldario.cloud.integration.messenger.timeslot.TimeSlot

/**
 * Represents the UI state for the time slot picker view
 */
data class TimeSlotPickerUiState(
    val messageId: String,
    val title: String,
    val description: String,
    val imageUrl: String?,
    val buttonLabel: String,
    val timeSlots: List<TimeSlot> = emptyList(),
    val image: Bitmap? = null,
    val imageStatus: DownloadStatus = DownloadStatus.NONE
) {
    companion object {
        /**
         * Placeholder state with no image URL, no time slots and blank texts, used before any
         * message is shown.
         */
        val EMPTY = TimeSlotPickerUiState(
            messageId = "",
            title = "",
            description = "",
            imageUrl = null,
            buttonLabel = ""
        )
    }
}
