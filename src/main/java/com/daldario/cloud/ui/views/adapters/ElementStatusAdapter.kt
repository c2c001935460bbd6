package com.daldario.cloud.ui.views.adapters

import androidx.annotation.Nullable
import androidx.annotation.StyleRes

import com.daldario.cloud.ui.views.StatusIconConfig

/**
 * The adapter to configure status icon
 * @see setStatusIconConfig
 * @see setStatus
 */
internal interface ElementStatusAdapter {

    /**
     * Fills status according to [status] param.
     * @param statusText holds text in the same state as [status]
     */
    fun setStatus(status: Int, statusText: String? = null) {}

    /**
     * Does nothing by default; StatusbarAdapter redeclares it with an empty body.
     */
    fun clear() {}

    /**
     * Stylings for status icons
     * @see StatusIconConfig
     */
    fun setStatusIconConfig(@StyleRes statusIconStyle: Int) {}

    /**
     * Stylings for status icons
     * @see StatusIconConfig
     */
    fun setStatusIconConfig(@Nullable statusIcon: StatusIconConfig?) {}

    /**
     * Empty default, so adapters without a status indicator may ignore it.
     */
    fun enableStatus(enable: Boolean) {}
}
