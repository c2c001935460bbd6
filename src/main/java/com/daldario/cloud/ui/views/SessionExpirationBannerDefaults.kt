package com.daldario.cloud.ui.views

/**
 * Compile-time constants, inlined at every use.
 */
object SessionExpirationBannerDefaults {
    /**
     * Minimum display time, in seconds.
     */
    const val MIN_DISPLAY_SECONDS = 60L
}
