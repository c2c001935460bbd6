/*
 * Renders DayCarouselCell in two IDE previews that use the same preview group, texts and default
 * style.
 */
package com.daldario.cloud.ui.viewholder.timeslotpicker

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Composable
@Preview
private fun DayCarouselCellPreview1() {
    // This is the unselected state, and onSelect is empty, so taps change nothing.
    DayCarouselCell(
        group = previewGroup(),
        index = 0,
        isSelected = false,
        onSelect = {},
        texts = previewTexts(),
        style = TimeSlotPickerStyles.DEFAULTS
    )
}

@Composable
@Preview
private fun DayCarouselCellPreview2() {
    // This is identical to the first preview except for isSelected, so it isolates the selected
    // look.
    DayCarouselCell(
        group = previewGroup(),
        index = 0,
        isSelected = true,
        onSelect = {},
        texts = previewTexts(),
        style = TimeSlotPickerStyles.DEFAULTS
    )
}
