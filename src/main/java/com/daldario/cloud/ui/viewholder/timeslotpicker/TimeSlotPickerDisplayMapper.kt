package com.daldario.cloud.ui.viewholder.timeslotpicker

import com.daldario.cloud.core.model.QuickReplyOption
import com.daldario.cloud.integration.core.TimeSlotPickerStatement
import com.daldario.cloud.integration.messenger.attachment.DownloadStatus
import com.daldario.cloud.integration.messenger.carousel.Card

/**
 * Maps a [TimeSlotPickerStatement] model to a [TimeSlotPickerUiState].
 * A missing subtitle becomes an empty description; no image is attached yet.
 *
 * @param buttonLabel The label for the picker button/submit control.
 */
fun TimeSlotPickerStatement.toUiState(buttonLabel: String): TimeSlotPickerUiState {
    // No image is loaded here: it starts null with DownloadStatus.NONE. timeSlots pass through
    // ungrouped and in source order.
    return TimeSlotPickerUiState(
        messageId = messageId,
        title = title,
        description = subtitle.orEmpty(),
        imageUrl = imageUrl,
        buttonLabel = buttonLabel,
        timeSlots = timeSlots,
        image = null,
        imageStatus = DownloadStatus.NONE
    )
}

/**
 * Builds a [Card] from [TimeSlotPickerUiState] with a single button action
 * labelled with [TimeSlotPickerUiState.buttonLabel].
 */
fun TimeSlotPickerUiState.toCarouselCard(): Card = Card(
    id = messageId,
    title = title,
    cardDescription = description,
    imageUrl = imageUrl,
    image = image,
    imageStatus = imageStatus,
    actions = listOf(
        QuickReplyOption(text = buttonLabel, payload = "", type = "Button")
    )
)
