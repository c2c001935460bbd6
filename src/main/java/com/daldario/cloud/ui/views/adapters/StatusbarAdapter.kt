/*
 * Joins TimestampAdapter and ElementStatusAdapter into one status bar contract with empty default
 * bodies, so an implementer overrides only what it supports and any other call, clear() included,
 * does nothing.
 */
package com.daldario.cloud.ui.views.adapters

import com.daldario.cloud.ui.structure.configuration.StyleConfig
import com.daldario.cloud.ui.structure.configuration.TimestampStyle

internal interface StatusbarAdapter: TimestampAdapter, ElementStatusAdapter {

    override fun setDefaultTimestampStyle(defaultTimestampStyle: TimestampStyle) {}
    override fun setTimestampStyle(timestampStyle: TimestampStyle) {}
    fun setStatusTextStyle(textStyle: StyleConfig) {}
    fun enableStatusbar(enable: Boolean) {}
    fun setMargins(start: Int, end: Int) {}
    fun setAccessibilityId(id: Int) {}
    fun setStatusMargins(left: Int, top: Int, right: Int, bottom: Int) {}
    override fun clear() {}
    fun setStatusbarAlignment(alignment: Int) {}
    fun setParticipantName(name: String?) {}
}
