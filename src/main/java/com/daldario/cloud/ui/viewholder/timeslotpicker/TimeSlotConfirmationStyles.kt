package com.daldario.cloud.ui.viewholder.timeslotpicker

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.daldario.cloud.ui.R

/**
 * Visual styling for the time-slot confirmation card.
 *
 * @property outerCornerRadius Corner radius for the outer card shape (default 4dp).
 * @property outerBorderWidth Border stroke width (default 1dp).
 * @property outerBorderColor Border color (default `Color.Black` α=0.12).
 * @property imagePlaceholderBackdrop Behind-image background while loading or on failure
 * (default a faint gray).
 * @property imageMinSize Minimum square side length for the image area (default 56dp).
 * @property imageMaxSize Maximum square side length (default 72dp).
 * @property textBubbleBackground Right-side text bubble background (default `Color.White`).
 * @property textBubblePadding Inner padding (default 8dp).
 * @property textStyle Typography for `confirmationMessage` (default Bold 14sp).
 * @property fallbackGlyphRes Drawable resource for the no-URL fallback glyph.
 * @property failureGlyphRes Drawable resource for the download-failure glyph.
 * @property glyphSize Glyph render size (default 24dp).
 * @property glyphTint Tint for the center glyphs (default `Color.Black` α=0.5).
 */
internal data class TimeSlotConfirmationStyles(
    val outerCornerRadius: Dp = 4.dp,
    val outerBorderWidth: Dp = 1.dp,
    val outerBorderColor: Color = Color.Black.copy(alpha = 0.12f),

    val imagePlaceholderBackdrop: Color = Color(0xFF212121).copy(alpha = 0.08f),
    val imageMinSize: Dp = 56.dp,
    val imageMaxSize: Dp = 72.dp,

    val textBubbleBackground: Color = Color.White,
    val textBubblePadding: Dp = 8.dp,
    val textStyle: TextStyle = DEFAULT_TEXT_STYLE,

    @DrawableRes val fallbackGlyphRes: Int = R.drawable.ic_time_slot_confirmation_image_fallback,
    @DrawableRes val failureGlyphRes: Int = R.drawable.ic_time_slot_confirmation_image_failed_to_load,
    val glyphSize: Dp = 24.dp,
    val glyphTint: Color = Color.Black.copy(alpha = 0.5f)
) {
    /**
     * Declaration order matters here: DEFAULT_TEXT_STYLE must stay above Default. Default's
     * constructor call reads DEFAULT_TEXT_STYLE as a parameter default, so swapping them would
     * read it before it is set.
     */
    companion object {
        /**
         * Built once and shared by every instance that keeps the default textStyle. lineHeight
         * 20sp over a 14sp font leaves 6sp of leading, and alpha 0.87 softens pure black text.
         */
        private val DEFAULT_TEXT_STYLE = TextStyle(
            color = Color.Black.copy(alpha = 0.87f),
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Default,
            letterSpacing = 0.25.sp,
            lineHeight = 20.sp
        )

        /** Singleton default. */
        val Default: TimeSlotConfirmationStyles = TimeSlotConfirmationStyles()
    }
}
