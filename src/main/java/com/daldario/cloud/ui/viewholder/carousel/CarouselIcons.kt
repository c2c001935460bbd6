/*
 * Holds the drawable resource ids that carousel cards use, with a shared default set built from
 * this module's resources.
 */
package com.daldario.cloud.ui.viewholder.carousel

import androidx.annotation.DrawableRes
import com.daldario.cloud.ui.R

data class CarouselIcons(
    /** Carousel card external link icon */
    @DrawableRes val externalLinkIcon: Int,
) {
    companion object {
        /**
         * Being a data class, DEFAULTS can be copy()-ed to replace just the external link icon.
         */
        val DEFAULTS = CarouselIcons(
            externalLinkIcon = R.drawable.open_in_new,
        )
    }
}
