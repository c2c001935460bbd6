package com.daldario.cloud.ui.viewholder.carousel

import androidx.compose.ui.graphics.Color

/**
 * Data class, so a theme can start from DEFAULTS and replace single colors with copy(), keeping
 * the rest.
 */
data class CarouselColors(
    /** Carousel card border color */
    val cardBorderColor: Color,
    /** Carousel card title text color */
    val cardTitleTextColor: Color,
    /** Carousel card description text color */
    val cardDescriptionTextColor: Color,
    /** Carousel card button text color */
    val cardButtonTextColor: Color,
    /** Carousel card button background color */
    val cardButtonBackgroundColor: Color,
    /** Carousel detail bottom sheet close icon inner circle color */
    val cardBottomSheetCloseIconInnerColor: Color,
    /** Carousel card image placeholder background color */
    val cardImagePlaceholderBackgroundColor: Color,
    /** Carousel card image loading default color */
    val cardImageLoadingDefaultColor: Color,
    /** Carousel card image loading alternate color */
    val cardImageLoadingAlternateColor: Color,
    ) {
    companion object {
        /**
         * Hex values are ARGB with alpha in the top byte: 0x99 is 153/255, about 0.6 opacity, and
         * 0x14 is 20/255, about 0.08.
         */
        val DEFAULTS = CarouselColors(
            cardBorderColor = Color.Black.copy(alpha = 0.12F),
            cardTitleTextColor = Color.Black.copy(alpha = 0.87F),
            cardDescriptionTextColor = Color.Black.copy(alpha = 0.6F),
            cardButtonTextColor = Color.White,
            cardButtonBackgroundColor = Color(0xFF018786),
            cardBottomSheetCloseIconInnerColor = Color(0x993C3C43),
            cardImagePlaceholderBackgroundColor = Color(0x14212121),
            cardImageLoadingDefaultColor = Color.Black.copy(alpha = 0.15f),
            cardImageLoadingAlternateColor = Color.Black.copy(alpha = 0.06f),
        )
    }
}
