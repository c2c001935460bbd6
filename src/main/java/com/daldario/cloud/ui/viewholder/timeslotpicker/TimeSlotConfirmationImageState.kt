/*
 * Models the confirmation image's states: loading, a loaded bitmap, a fallback when no URL is
 * given, or a failed download.
 */
package com.daldario.cloud.ui.viewholder.timeslotpicker

import android.graphics.Bitmap

internal sealed interface TimeSlotConfirmationImageState {
    object Loading : TimeSlotConfirmationImageState
    data class Loaded(val bitmap: Bitmap) : TimeSlotConfirmationImageState
    object Fallback : TimeSlotConfirmationImageState
    object Failure : TimeSlotConfirmationImageState
}
