/*
 * Mutable holder of one optional drawable per status plus margin and size; the icon getter returns
 * the drawable matching the current status, or null when that drawable is unset or the status
 * matches none of the five handled values.
 */
package com.daldario.cloud.ui.views

import android.graphics.drawable.Drawable
import android.view.ViewGroup.LayoutParams
import com.daldario.cloud.core.model.StatusBroken
import com.daldario.cloud.core.model.StatusError
import com.daldario.cloud.core.model.StatusOk
import com.daldario.cloud.core.model.StatusPending
import com.daldario.cloud.core.model.StatusSent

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
     * Defaults to StatusOk, so icon yields iconOk until status is changed.
     */
    var status = StatusOk
    // Status codes: -3 error, -2 broken, -1 pending, 1 ok, 2 sent
    val icon: Drawable?
        get() = when (status) {
            StatusError -> iconError
            StatusBroken -> iconBroken
            StatusPending -> iconPending
            StatusOk -> iconOk
            StatusSent -> iconSent
            else -> null
        }
}
