package com.daldario.cloud.ui.viewholder.timeslotpicker

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import com.daldario.cloud.ui.theme.LocalThemeColors

object TimeSlotPickerDefaults {
    /** The picker styles built from the current theme colour. */
    @Composable
    @ReadOnlyComposable
    fun styles(): TimeSlotPickerStyles = TimeSlotPickerStyles.fromBrandColor(LocalThemeColors.current.theme)
}
