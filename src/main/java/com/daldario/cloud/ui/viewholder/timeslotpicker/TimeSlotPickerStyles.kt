/*
 * Collects every color, size and text style the time slot picker draws with into one immutable
 * value. Only brandColor is required, and every other field has a default, so a caller can change
 * single values through the data class copy. fromBrandColor builds a full set from a brand color
 * and the color for text on it. DEFAULTS is that set built from a fixed fallback color. The
 * constructor defaults read the companion's private colors and text styles, so those must be
 * initialized before the companion builds any instance.
 */
package com.daldario.cloud.ui.viewholder.timeslotpicker

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Because brandColor has no default, code without its own brand color goes through DEFAULTS or
 * fromBrandColor. As a data class, two sets with equal fields compare equal, and
 * copy(chipMinHeight = 40.dp) yields a set that differs only in that field.
 */
data class TimeSlotPickerStyles(
    // ── colors ───────────────────────────────────────────────────────────────
    val brandColor: Color,
    val chipSelectedTextColor: Color = Color.White,
    val chipUnselectedBackgroundColor: Color = Color(0xFFECECEC),
    val chipUnselectedTextColor: Color = ON_SURFACE_PRIMARY,
    // ── chip typography ──────────────────────────────────────────────────────
    val chipTextStyle: TextStyle = DEFAULT_CHIP_TEXT_STYLE,
    // ── chip shape & sizing ──────────────────────────────────────────────────
    val chipBorderWidth: Dp = 1.dp,
    val chipCornerRadius: Dp = 4.dp,
    val chipMinHeight: Dp = 32.dp,
    val chipHorizontalPadding: Dp = 12.dp,
    val chipVerticalPadding: Dp = 4.dp,
    val chipSelectedElevation: Dp = 2.dp,
    // ── section headers ──────────────────────────────────────────────────────
    val dayLabelTextStyle: TextStyle = DEFAULT_DAY_LABEL_TEXT_STYLE,
    val toggleTextStyle: TextStyle = DEFAULT_TOGGLE_TEXT_STYLE,
    val toggleDisabledTextColor: Color = ON_SURFACE_DISABLED,
    // ── section layout ───────────────────────────────────────────────────────
    val sectionPaddingTop: Dp = 28.dp,
    val sectionPaddingBottom: Dp = 24.dp,
    val sectionPaddingHorizontal: Dp = 16.dp,
    val sectionDayLabelToChipsSpacing: Dp = 20.dp,
    val chipRowSpacing: Dp = 8.dp,
    // ── slots section ────────────────────────────────────────────────────────
    val slotsSectionPaddingBottom: Dp = 32.dp,
    val slotsSectionBottomBorderWidth: Dp = 0.65.dp,
    val slotsSectionBottomBorderColor: Color = Color.Black.copy(alpha = 0.12f),
    // ── month selector ───────────────────────────────────────────────────────
    val monthSelectorBorderColor: Color = Color.Black.copy(alpha = 0.12f),
    val monthSelectorBorderWidth: Dp = 1.dp,
    val monthSelectorCornerRadius: Dp = 4.dp,
    val monthSelectorHorizontalPadding: Dp = 16.dp,
    val monthSelectorVerticalPadding: Dp = 12.dp,
    val monthSelectorTitleTextStyle: TextStyle = DEFAULT_MONTH_TITLE_TEXT_STYLE,
    val monthSelectorChevronTint: Color = Color.Black.copy(alpha = 0.6f),
    val monthSelectorChevronSize: Dp = 32.dp,
    val monthSelectorDisabledTitleColor: Color = Color.Black.copy(alpha = 0.38f),
    // ── calendar day cell ────────────────────────────────────────────────────
    val dayCellHorizontalPadding: Dp = 24.dp,
    val dayCellVerticalPadding: Dp = 16.dp,
    val dayCellTextVerticalPadding: Dp = 4.dp,
    val dayCellWeekdayTextStyle: TextStyle = DEFAULT_DAY_CELL_WEEKDAY_TEXT_STYLE,
    val dayCellNumberTextStyle: TextStyle = DEFAULT_DAY_CELL_NUMBER_TEXT_STYLE,
    val dayCellSlotCountTextStyle: TextStyle = DEFAULT_DAY_CELL_SLOT_COUNT_TEXT_STYLE,
    // ── calendar layout ──────────────────────────────────────────────────────
    val dayCarouselItemSpacing: Dp = 8.dp,
    val dayCarouselTopSpacing: Dp = 16.dp,
) {
    // The defaults live here as single shared instances, so every set built on defaults refers to
    // the same TextStyle objects.
    companion object {
        /**
         * Used only by DEFAULTS, where it becomes the brand color.
         */
        private val FALLBACK_PRIMARY       = Color(0xFF018786)
        /**
         * Black at alpha 0.87, about 222 of 255. It is the default unselected chip text color and
         * the color of the day label, toggle and month title styles.
         */
        private val ON_SURFACE_PRIMARY     = Color.Black.copy(alpha = 0.87f)
        /**
         * Black at alpha 0.38. It is used only as the default for toggleDisabledTextColor.
         */
        private val ON_SURFACE_DISABLED    = Color.Black.copy(alpha = 0.38f)

        /**
         * The text styles passed here are the same objects the constructor would use anyway. So
         * fromBrandColor(c, w) equals TimeSlotPickerStyles(brandColor = c, chipSelectedTextColor =
         * w). When onBrandColor is left out, the selected chip text stays white, which matches the
         * constructor default.
         */
        fun fromBrandColor(
            brandColor: Color,
            onBrandColor: Color = Color.White,
        ): TimeSlotPickerStyles = TimeSlotPickerStyles(
            brandColor = brandColor,
            chipSelectedTextColor = onBrandColor,
            chipTextStyle = DEFAULT_CHIP_TEXT_STYLE,
            dayLabelTextStyle = DEFAULT_DAY_LABEL_TEXT_STYLE,
            toggleTextStyle = DEFAULT_TOGGLE_TEXT_STYLE,
            monthSelectorTitleTextStyle = DEFAULT_MONTH_TITLE_TEXT_STYLE,
            dayCellWeekdayTextStyle = DEFAULT_DAY_CELL_WEEKDAY_TEXT_STYLE,
            dayCellNumberTextStyle = DEFAULT_DAY_CELL_NUMBER_TEXT_STYLE,
            dayCellSlotCountTextStyle = DEFAULT_DAY_CELL_SLOT_COUNT_TEXT_STYLE,
        )

        // ── default typography ── chip and day cell styles leave color unspecified

        private val DEFAULT_CHIP_TEXT_STYLE = TextStyle(
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Default,
            letterSpacing = 0.25.sp,
            lineHeight = 20.sp,
        )

        /**
         * Unlike the chip style, this style carries its own color, so replacing dayLabelTextStyle
         * also replaces the header color.
         */
        private val DEFAULT_DAY_LABEL_TEXT_STYLE = TextStyle(
            color = ON_SURFACE_PRIMARY,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Default,
            letterSpacing = 0.5.sp,
            lineHeight = 24.sp,
        )

        /**
         * The toggle style carries a color too. The disabled color is not part of this style; it
         * is the separate toggleDisabledTextColor field.
         */
        private val DEFAULT_TOGGLE_TEXT_STYLE = TextStyle(
            color = ON_SURFACE_PRIMARY,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = FontFamily.Default,
            letterSpacing = 0.4.sp,
            lineHeight = 20.sp,
        )

        /**
         * The month title uses normal weight, not bold. Its disabled color is kept apart in
         * monthSelectorDisabledTitleColor rather than in this style.
         */
        private val DEFAULT_MONTH_TITLE_TEXT_STYLE = TextStyle(
            color = ON_SURFACE_PRIMARY,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = FontFamily.Default,
            letterSpacing = 0.15.sp,
            lineHeight = 24.sp,
        )

        /**
         * Like the chip style, the three day cell styles set no color. Their sizes go from 14 to
         * 16 to 12 sp for weekday, number and slot count.
         */
        private val DEFAULT_DAY_CELL_WEEKDAY_TEXT_STYLE = TextStyle(
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Default,
            letterSpacing = 0.25.sp,
            lineHeight = 20.sp,
        )

        /**
         * This is the largest day cell text, 16 sp on a 24 sp line.
         */
        private val DEFAULT_DAY_CELL_NUMBER_TEXT_STYLE = TextStyle(
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Default,
            letterSpacing = 0.15.sp,
            lineHeight = 24.sp,
        )

        /**
         * This is the smallest text among the defaults, 12 sp on a 16 sp line.
         */
        private val DEFAULT_DAY_CELL_SLOT_COUNT_TEXT_STYLE = TextStyle(
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = FontFamily.Default,
            letterSpacing = 0.4.sp,
            lineHeight = 16.sp,
        )

        // Declared last so the default text styles above are initialized first
        val DEFAULTS: TimeSlotPickerStyles = fromBrandColor(brandColor = FALLBACK_PRIMARY)
    }
}
