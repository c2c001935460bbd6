package com.daldario.cloud.ui.views.adapters

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.StyleRes
import com.daldario.cloud.ui.structure.configuration.StyleConfig
import com.daldario.cloud.ui.structure.configuration.TimestampStyle

/**
 * The customisation surface of a chat bubble, handed to the `configure`/`customize` functions of the
 * incoming and outgoing element UI providers.
 */
interface BubbleContentUIAdapter {
    val uiContext: Context
    var adaptSelectableText: Boolean
    var uiBackground: Drawable?

    fun setProgressBarColor(color: Int)
    fun setComponentAlignment(alignment: Int)
    fun setAccessibilityIds(messageId: Int, timestampId: Int)
    fun setTextMargins(left: Int, top: Int, right: Int, bottom: Int)
    fun setTextPadding(left: Int, top: Int, right: Int, bottom: Int)
    fun setMargins(left: Int, top: Int, right: Int, bottom: Int)
    fun setBubblePadding(left: Int, top: Int, right: Int, bottom: Int)
    fun setStatusMargins(left: Int, top: Int, right: Int, bottom: Int)
    fun enableStatusbar(enable: Boolean)
    fun enableStatusView(enable: Boolean)
    fun enableTimestampView(enable: Boolean)
    fun setStatusbarComponentsAlignment(alignment: Int)
    fun setTimestampStyle(timestampStyle: TimestampStyle)
    fun setTextStyle(styleConfig: StyleConfig)
    fun setDefaultStyle(styleConfig: StyleConfig, timestampStyle: TimestampStyle)
    fun setLinkTextColor(color: Int)
    fun setStatusIconConfig(@StyleRes styleIdRes: Int)
}
