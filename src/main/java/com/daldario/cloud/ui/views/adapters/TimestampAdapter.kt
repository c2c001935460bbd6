package com.daldario.cloud.ui.views.adapters

import com.daldario.cloud.ui.structure.configuration.TimestampStyle

/**
 * Regulates component's time display.
 */
interface TimestampAdapter {
    /**
     * The component's time value.
     */
    var time: Long

    /**
     * Allows to make component to have timestamp displayed
     */
    fun enableTimestamp(enable: Boolean) {
        // Implement in needed classes
    }

    /**
     * Sets the default timestamp style.
     */
    fun setDefaultTimestampStyle(defaultTimestampStyle: TimestampStyle = TimestampStyle.empty())

    /**
     * Sets the timestamp style for the component.
     */
    fun setTimestampStyle(timestampStyle: TimestampStyle = TimestampStyle.empty())

    /**
     * Does nothing by default; implementers override it to release whatever the timestamp display
     * holds.
     */
    fun clear() {
        // Implement in needed classes
    }
}
