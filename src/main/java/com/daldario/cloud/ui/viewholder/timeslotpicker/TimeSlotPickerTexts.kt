package com.daldario.cloud.ui.viewholder.timeslotpicker

/**
 * Holds the texts shown by the time slot picker UI.
 */
data class TimeSlotPickerTexts(
    val screenTitle: String,
    val startSelectionButton: String,
    val closeButtonContentDescription: String,
    val submitButtonLabel: String,
    val submitButtonContentDescription: String,
    val noSlotsAvailableTitle: String,
    val noSlotsAvailableButton: String,
    val showMoreButton: String,
    val showLessButton: String,
    val timeSlotCount: String,
    val slotsSectionTitle: String
)
