package com.daldario.cloud.ui.viewholder.timeslotpicker

import androidx.compose.ui.graphics.Color

/**
 * Colours of the picker screen: title bar background and text, and the submit button.
 */
internal data class PickerScreenSkeletonColors(
    val titleBackground : Color,
    val titleText: Color,
    val buttonBackground: Color,
)
