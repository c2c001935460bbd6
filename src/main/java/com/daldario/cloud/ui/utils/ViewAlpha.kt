package com.daldario.cloud.ui.utils

/**
 * Alpha constants for views. Use ViewAlpha.ENABLED and ViewAlpha.DISABLED to set the alpha for a view.
 */
internal object ViewAlpha {
    const val ENABLED = 1.0f
    /**
     * Half opacity marks a disabled view; ENABLED is fully opaque.
     */
    const val DISABLED = 0.5f
}
