/*
 * Defines the content side of a chat element adapter. Every setter has an empty default body, so
 * implementers override only what they support. It adds text, background and selectability
 * properties on top of StatusbarAdapter's status and timestamp calls.
 */
package com.daldario.cloud.ui.views.adapters

import android.graphics.drawable.Drawable
import android.text.method.MovementMethod

import com.daldario.cloud.ui.structure.configuration.StyleConfig
import com.daldario.cloud.ui.structure.configuration.TimestampStyle

internal const val NoneColor = -666

internal const val NoneSize = -1

internal const val NoneRes = -1

internal interface ElementContentAdapter : StatusbarAdapter {

    fun setMargins(left: Int, top: Int, right: Int, bottom: Int) {}

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {}

    fun setMovementMethod(movement: MovementMethod?) {}

    /**
     * Both styles default to empty configs, so a caller may pass only one of them.
     */
    fun setDefaultStyle(
        defaultTextStyle: StyleConfig = StyleConfig.empty(),
        defaultTimestampStyle: TimestampStyle = TimestampStyle.empty(),
    ) {
    }

    fun setStyle(
        textStyle: StyleConfig = StyleConfig.empty(),
        timestampStyle: TimestampStyle = TimestampStyle.empty(),
    ) {
    }

    fun setLinkTextColor(color: Int) {}

    var text: CharSequence?

    var textBackground: Drawable?

    var adaptSelectableText: Boolean

}
