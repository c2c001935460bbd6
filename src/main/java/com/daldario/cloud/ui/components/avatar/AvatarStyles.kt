package com.daldario.cloud.ui.components.avatar

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Style configuration for [AvatarBubble] components.
 *
 * @property size Outer diameter of the avatar circle.
 * @property endSpacing Trailing space reserved in the avatar slot.
 * @property loadingStrokeWidth Stroke width of the loading indicator ring.
 * @property loadingColor Color for the loading indicator ring, or null if not set.
 * @property initialBackgroundColor Background color for the [AvatarState.Initial] circle.
 * @property initialTextColor Text color for the [AvatarState.Initial] letter.
 * @property initialFontSize Font size for the [AvatarState.Initial] letter.
 */
data class AvatarStyles(
    val size: Dp = DefaultSize,
    val endSpacing: Dp = DefaultEndSpacing,
    val loadingStrokeWidth: Dp = DefaultLoadingStrokeWidth,
    val loadingColor: Color? = null,
    val initialBackgroundColor: Color = DefaultInitialBackgroundColor,
    val initialTextColor: Color = DefaultInitialTextColor,
    val initialFontSize: Float = DefaultInitialFontSize,
) {
    /** Total width reserved for the avatar slot (size + end spacing). */
    val slotWidth: Dp
        get() = size + endSpacing

    companion object {
        /**
         * With these defaults, slotWidth is 32.dp + 8.dp = 40.dp.
         */
        val DefaultSize = 32.dp
        val DefaultEndSpacing = 8.dp
        val DefaultLoadingStrokeWidth = 2.dp
        /**
         * Colors are ARGB with alpha 0xFF, so fully opaque.
         */
        val DefaultInitialBackgroundColor = Color(0xFFEEEEEE)
        const val DefaultInitialFontSize = 16f
        val DefaultInitialTextColor = Color(0xFF4F4F4F)

        /** Test tag applied to the avatar bubble composable. */
        const val TestTag = "avatar_bubble"

        /**
         * Must stay below the defaults: companion properties initialize in declaration order, so
         * declaring this earlier would build it from unset values.
         */
        val DEFAULTS = AvatarStyles()
    }
}
