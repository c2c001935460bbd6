package com.daldario.cloud.ui.views

import android.graphics.drawable.Drawable
import android.view.ViewGroup.LayoutParams

/**
 * Configuration for the status icon
 */
class StatusIconConfig {
    var iconOk: Drawable? = null
    var iconSent: Drawable? = null
    var iconPending: Drawable? = null
    var iconBroken: Drawable? = null
    var iconError: Drawable? = null
    var margin = 0
    var width = LayoutParams.WRAP_CONTENT
    var height = LayoutParams.WRAP_CONTENT
    /**
     * Defaults to 1, so icon returns iconOk until status is set. Any other code, including 0,
     * yields null.
     */
    var status = 1
    // Status codes: -3 error, -2 broken, -1 pending, 1 ok, 2 sent
    val icon: Drawable?
        get() = when (status) {
            -3 -> iconError
            -2 -> iconBroken
            -1 -> iconPending
            1 -> iconOk
            2 -> iconSent
            else -> null
        }
}
