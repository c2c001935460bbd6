/*
 * Holds two composable lambdas, each created once when the object is initialized and reused
 * afterwards, that render the same 9:00 AM chip with a no-op click handler, the shared preview
 * width and default styles.
 */
package com.daldario.cloud.ui.viewholder.timeslotpicker

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

// Preview content for an unselected and a selected time slot chip.
internal object `ComposableSingletons$TimeSlotChipKt` {
    internal val `lambda$_539483515`: @Composable () -> Unit =
        composableLambdaInstance(-539483515, false) @Composable {
            TimeSlotChip(
                label = "9:00 AM",
                selected = false,
                onClick = {},
                chipWidth = PREVIEW_CHIP_WIDTH,
                styles = TimeSlotPickerStyles.DEFAULTS
            )
        } as @Composable () -> Unit
    /**
     * Identical to the first lambda except that selected is true, so only the chip's selected
     * styling differs between the two.
     */
    internal val `lambda$_1994395092`: @Composable () -> Unit =
        composableLambdaInstance(-1994395092, false) @Composable {
            TimeSlotChip(
                label = "9:00 AM",
                selected = true,
                onClick = {},
                chipWidth = PREVIEW_CHIP_WIDTH,
                styles = TimeSlotPickerStyles.DEFAULTS
            )
        } as @Composable () -> Unit
}
