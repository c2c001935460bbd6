/*
 * Shows DayCarousel in an IDE preview with five preview groups, the first selected, and day
 * selection ignored.
 */
package com.daldario.cloud.ui.viewholder.timeslotpicker

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Composable
@Preview
private fun DayCarouselPreview() {
    DayCarousel(
        groups = previewGroups(5),
        selectedIndex = 0,
        onSelectDay = {},
        texts = previewTexts(),
        style = TimeSlotPickerStyles.DEFAULTS
    )
}
