/*
 * Holds the spacing, corner radii, padding and proportions for carousel cards and their bottom
 * sheet, plus a default set that CarouselStyles.DEFAULTS reuses.
 */
package com.daldario.cloud.ui.viewholder.carousel

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Two fields are plain Float values, not Dp: cardImageAspectRatio (16f / 9f by default) and
 * cardWidthOfScreen (0.75f by default).
 */
data class CarouselSizes(
    val carouselItemSpacing: Dp,
    val cardImageAspectRatio: Float,
    val cardBorderCornerRadius: Dp,
    val cardButtonPadding: Dp,
    val cardButtonTextPadding: Dp,
    val cardContainerPadding: Dp,
    val cardButtonCornerRadius: Dp,
    val bottomSheetCornerRadius: Dp,
    val bottomSheetCloseButtonSize: Dp,
    val bottomSheetCloseButtonPadding: Dp,
    val cardWidthOfScreen: Float
) {
    /**
     * DEFAULTS is one shared immutable instance, so to change a value use copy, for example
     * DEFAULTS.copy(carouselItemSpacing = 8.dp), which keeps every other default.
     */
    companion object {
        /**
         * Default carousel sizes.
         */
        val DEFAULTS = CarouselSizes(
            carouselItemSpacing = 16.dp,
            cardImageAspectRatio = 16f / 9f,
            cardBorderCornerRadius = 4.dp,
            cardButtonPadding = 4.dp,
            cardButtonTextPadding = 10.dp,
            cardContainerPadding = 12.dp,
            cardButtonCornerRadius = 4.dp,
            bottomSheetCornerRadius = 10.dp,
            bottomSheetCloseButtonSize = 36.dp,
            bottomSheetCloseButtonPadding = 10.dp,
            cardWidthOfScreen = 0.75f
        )
    }
}
