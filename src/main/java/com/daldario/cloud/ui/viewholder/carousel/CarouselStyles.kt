package com.daldario.cloud.ui.viewholder.carousel

/**
 * Comprehensive styling system for the carousel component.
 */

data class CarouselStyles(
    val colors: CarouselColors,
    val sizes: CarouselSizes,
    val icons: CarouselIcons,
) {
    /**
     * Built from each part's DEFAULTS; copy() can replace only colors, sizes or icons.
     */
    companion object {
        /**
         * Default carousel styles.
         */
        val DEFAULTS = CarouselStyles(
            colors = CarouselColors.DEFAULTS,
            sizes = CarouselSizes.DEFAULTS,
            icons = CarouselIcons.DEFAULTS
        )
    }
}
