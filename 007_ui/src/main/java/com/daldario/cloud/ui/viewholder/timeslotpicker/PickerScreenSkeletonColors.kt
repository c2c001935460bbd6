package com.daldario.cloud.ui.viewholder.timeslotpicker

import androidx.compose.ui.graphics.Color

/**
 * The constructor is private, so outside code cannot create instances directly.
 */
internal data class PickerScreenSkeletonColors private constructor(
    val titleBackground : Color,
    val titleText: Color,
    val buttonBackground: Color,
)
