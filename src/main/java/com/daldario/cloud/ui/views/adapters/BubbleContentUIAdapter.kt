package com.daldario.cloud.ui.views.adapters

import android.content.Context
import androidx.annotation.StyleRes
import com.daldario.cloud.ui.structure.configuration.StyleConfig
import com.daldario.cloud.ui.structure.configuration.TimestampStyle

/**
 * The customisation surface of a chat bubble, handed to the `configure`/`customize` functions of the
 * incoming and outgoing element UI providers. Every function defaults to a no-op, so a view
 * overrides only what it supports.
 */
interface BubbleContentUIAdapter : BasicUIAdapter {
    val uiContext: Context
    var adaptSelectableText: Boolean

    fun setProgressBarColor(color: Int) = Unit
    fun setComponentAlignment(alignment: Int) = Unit
    fun setAccessibilityIds(messageId: Int, timestampId: Int) = Unit
    fun setTextMargins(left: Int, top: Int, right: Int, bottom: Int) = Unit
    fun setTextPadding(left: Int, top: Int, right: Int, bottom: Int) = Unit
    fun setMargins(left: Int, top: Int, right: Int, bottom: Int) = Unit
    fun setBubblePadding(left: Int, top: Int, right: Int, bottom: Int) = Unit
    fun setStatusMargins(left: Int, top: Int, right: Int, bottom: Int) = Unit
    fun enableStatusbar(enable: Boolean) = Unit
    fun enableStatusView(enable: Boolean) = Unit
    fun enableTimestampView(enable: Boolean) = Unit
    fun setStatusbarComponentsAlignment(alignment: Int) = Unit
    fun setTimestampStyle(timestampStyle: TimestampStyle) = Unit
    fun setTextStyle(styleConfig: StyleConfig) = Unit
    fun setDefaultStyle(styleConfig: StyleConfig, timestampStyle: TimestampStyle) = Unit
    fun setLinkTextColor(color: Int) = Unit
    fun setStatusIconConfig(@StyleRes styleIdRes: Int) = Unit
}
