/*
 * Immutable snapshot of one confirmation statement rendered by the bubble's compose content.
 */
package com.daldario.cloud.ui.views.chatelement

internal data class TimeSlotConfirmationCardState(
    val formattedDateTime: String,
    val statementId: String,
    val imageUrl: String?
)
