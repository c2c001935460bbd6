/*
 * Holds three composable lambdas, each created once when the object is initialized, that render
 * one TimeSlotGroupSection. Each uses a group from previewGroup, labels from previewTexts, default
 * styles, a no-op selection callback, no subtitle key, and the first slot selected.
 */
package com.daldario.cloud.ui.viewholder.timeslotpicker

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.unit.dp

// Preview content for time slot groups of different sizes.
internal object `ComposableSingletons$TimeSlotGroupSectionKt` {
  /**
   * This lambda and the next differ only in the argument given to previewGroup, 7 here and 2
   * below.
   */
  internal val `lambda$864071`: @Composable () -> Unit =
    composableLambdaInstance(864071, false) @Composable {
      TimeSlotGroupSection(
          group = previewGroup(7),
          selectedIndex = 0,
          slotSubtitleKey = null,
          onSlotSelected = {},
          chipWidth = PREVIEW_CHIP_WIDTH,
          labels = previewTexts(),
          styles = TimeSlotPickerStyles.DEFAULTS
      )
    } as @Composable () -> Unit

  internal val `lambda$348067482`: @Composable () -> Unit =
    composableLambdaInstance(348067482, false) @Composable {
      TimeSlotGroupSection(
          group = previewGroup(2),
          selectedIndex = 0,
          slotSubtitleKey = null,
          onSlotSelected = {},
          chipWidth = PREVIEW_CHIP_WIDTH,
          labels = previewTexts(),
          styles = TimeSlotPickerStyles.DEFAULTS
      )
    } as @Composable () -> Unit

  /**
   * Unlike the other two, this lambda replaces PREVIEW_CHIP_WIDTH with a fixed 32.dp and also
   * passes the optional date and isToday arguments.
   */
  internal val `lambda$_747990824`: @Composable () -> Unit =
    composableLambdaInstance(-747990824, false) @Composable {
      TimeSlotGroupSection(
          group = previewGroup(6),
          selectedIndex = 0,
          slotSubtitleKey = null,
          onSlotSelected = {},
          chipWidth = 32.dp,
          labels = previewTexts(),
          styles = TimeSlotPickerStyles.DEFAULTS,
          date = "Appointments",
          isToday = true
      )
    } as @Composable () -> Unit
}
