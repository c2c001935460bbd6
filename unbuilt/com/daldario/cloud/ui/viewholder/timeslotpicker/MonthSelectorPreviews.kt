/*
 * Previews MonthSelector with the default style and the first month selected, once with three
 * months and once with one.
 */
package com.daldario.cloud.ui.viewholder.timeslotpicker

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Composable
@Preview
private fun MonthSelectorPreview1() {
    MonthSelector(
        months = previewMonths(3),
        selectedIndex = 0,
        onSelectMonth = {},
        style = TimeSlotPickerStyles.DEFAULTS
    )
}

@Composable
@Preview
private fun MonthSelectorPreview2() {
    // This is the single-month case, where selectedIndex 0 is the only valid index.
    MonthSelector(
        months = previewMonths(1),
        selectedIndex = 0,
        onSelectMonth = {},
        style = TimeSlotPickerStyles.DEFAULTS
    )
}
