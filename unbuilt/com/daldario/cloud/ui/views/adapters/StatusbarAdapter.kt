package com.daldario.cloud.ui.views.adapters

import com.daldario.cloud.ui.structure.configuration.StyleConfig
import com.daldario.cloud.ui.structure.configuration.TimestampStyle

internal interface StatusbarAdapter : TimestampAdapter, ElementStatusAdapter {

    /**
     * @param id The string resource id to use as accessibility
     *           text for the timestamp of the message.
     */
    fun setAccessibilityId(id: Int) {}

    /**
     * Horizontal margins only. setStatusMargins in BottomedStatusbarElementAdapter passes its left
     * and right here.
     */
    fun setMargins(start: Int, end: Int) {}

    /**
     * These overrides give bodies here, so implementers of this interface need not define them.
     */
    override fun setDefaultTimestampStyle(defaultTimestampStyle: TimestampStyle) {}

    override fun setTimestampStyle(timestampStyle: TimestampStyle) {}

    fun setStatusTextStyle(textStyle: StyleConfig) {}

    fun enableStatusbar(enable: Boolean) {}

    fun setStatusbarAlignment(alignment: Int) {}

    fun setStatusMargins(left: Int, top: Int, right: Int, bottom: Int) {}

    override fun clear() {}
}
