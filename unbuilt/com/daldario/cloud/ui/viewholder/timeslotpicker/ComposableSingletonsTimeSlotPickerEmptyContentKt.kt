/*
 * Holds one composable lambda, created once when the object is initialized, that renders
 * TimeSlotPickerEmptyContent sized to fill its space. It supplies fixed body and button text and a
 * no-op return callback.
 */
package com.daldario.cloud.ui.viewholder.timeslotpicker

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

// Preview content for the picker shown when no time slots are available.
internal object `ComposableSingletons$TimeSlotPickerEmptyContentKt` {
    internal val `lambda$_1436085144`: @Composable () -> Unit =
        composableLambdaInstance(-1436085144, false) @Composable {
            TimeSlotPickerEmptyContent(
                colors = PickerScreenSkeletonColors(
                    background = Color(0xFF018786),
                    titleIconTint = Color.White,
                    triggerContent = Color(0xFF018786)
                ),
                bodyText = "No time slots are currently available.",
                returnToChatLabel = "Return to chat",
                onReturnToChat = {},
                modifier = Modifier.fillMaxSize()
            )
        } as @Composable () -> Unit
}
