/*
 * Adapts a TextView for message content and forwards every status, timestamp and statusbar call to
 * the wrapped StatusbarAdapter. Text styling combines two StyleConfigs: a default captured from
 * the TextView at construction and an applied style. Any change to either is pushed straight to
 * the view through setStyleConfig. setDefaultStyle and setStyle ignore empty text configs, so only
 * a non-empty config replaces the stored one, while timestamp styles are always forwarded.
 */
package com.daldario.cloud.ui.views.adapters

import android.graphics.drawable.Drawable
import android.text.method.MovementMethod
import android.view.ViewGroup
import android.widget.TextView

import com.daldario.cloud.ui.structure.configuration.StyleConfig
import com.daldario.cloud.ui.structure.configuration.TimestampStyle
import com.daldario.cloud.ui.utils.setStyleConfig
import com.daldario.cloud.ui.views.StatusIconConfig

internal class BottomedStatusbarElementAdapter(
    var textView: TextView?,
    var statusbarAdapter: StatusbarAdapter
) : ElementContentAdapter {

    override var adaptSelectableText: Boolean = true

    /**
     * Default style of textView. Contains all properties which was set as the first (like standard android and xml style properties).
     * It is stored to set back as default value if the applied style doesn't contain some property.
     * @see com.daldario.cloud.ui.utils.setStyleConfig
     */
    private var defaultTextStyle: StyleConfig = StyleConfig.empty()

    /**
     * Applied style for textView. Uses as primary style for textView
     * To remove this style and set default just set new empty [StyleConfig] ([StyleConfig.empty]).
     * @see setStyleConfig
     */
    var textStyle: StyleConfig = StyleConfig.empty()
        set(value) {
            // Every assignment, including an empty config, restyles the view at once.
            field = value
            setChatTextStyle()
        }

    init {
        // Captures the TextView's current size, color and typeface before any style is applied.
        // textSize is in pixels and is truncated, so 15.75f becomes 15.
        setDefaultTextStyle(
            StyleConfig(
                textSize = textView?.textSize?.toInt(),
                textColor = textView?.currentTextColor,
                typeface = textView?.typeface
            )
        )
    }

    override fun setMargins(left: Int, top: Int, right: Int, bottom: Int) {
        (textView?.layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(left, top, right, bottom)
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        textView?.setPadding(left, top, right, bottom)
    }

    override fun setStatusMargins(left: Int, top: Int, right: Int, bottom: Int) {
        // Only left and right reach the statusbar, as start and end; top and bottom are dropped.
        statusbarAdapter.setMargins(left, right)
    }

    override fun setMovementMethod(movement: MovementMethod?) {
        textView?.movementMethod = movement
    }

    override fun enableStatusbar(enable: Boolean) {
        statusbarAdapter.enableStatusbar(enable)
    }

    override fun enableStatus(enable: Boolean) {
        statusbarAdapter.enableStatus(enable)
    }

    override fun enableTimestamp(enable: Boolean) {
        statusbarAdapter.enableTimestamp(enable)
    }

    override fun setStatusIconConfig(statusIcon: StatusIconConfig?) {
        statusbarAdapter.setStatusIconConfig(statusIcon)
    }

    override fun setStatusTextStyle(textStyle: StyleConfig) {
        statusbarAdapter.setStatusTextStyle(textStyle)
    }

    override fun setStatusIconConfig(statusIconStyle: Int) {
        statusbarAdapter.setStatusIconConfig(statusIconStyle)
    }

    override var text: CharSequence?
        get() = textView?.text
        set(value) {
            textView?.let {
                // Selectability is reapplied before every text assignment, so a change to
                // adaptSelectableText takes effect on the next text set.
                it.setTextIsSelectable(adaptSelectableText)
                it.setText(value, TextView.BufferType.SPANNABLE)
            }
        }

    override fun setStatus(status: Int, statusText: String?) {
        statusbarAdapter.setStatus(status, statusText)
    }

    override fun setDefaultTimestampStyle(defaultTimestampStyle: TimestampStyle) {
        statusbarAdapter.setDefaultTimestampStyle(defaultTimestampStyle)
    }

    override fun setTimestampStyle(timestampStyle: TimestampStyle) {
        statusbarAdapter.setTimestampStyle(timestampStyle)
    }

    private fun setDefaultTextStyle(value: StyleConfig) {
        defaultTextStyle = value
        setChatTextStyle()
    }


    override fun setDefaultStyle(
        defaultTextStyle: StyleConfig,
        defaultTimestampStyle: TimestampStyle,
    ) {
        statusbarAdapter.setDefaultTimestampStyle(defaultTimestampStyle)
        // An empty config is skipped, which keeps the defaults captured in init.
        if (!defaultTextStyle.isEmpty()) {
            setDefaultTextStyle(defaultTextStyle)
        }
    }

    override fun setStyle(textStyle: StyleConfig, timestampStyle: TimestampStyle) {
        statusbarAdapter.setTimestampStyle(timestampStyle)
        // An empty config leaves the current applied style in place. To reset to defaults, assign
        // an empty StyleConfig to textStyle directly.
        if (!textStyle.isEmpty()) {
            this.textStyle = textStyle
        }
    }

    override fun setStatusbarAlignment(alignment: Int) {
        statusbarAdapter.setStatusbarAlignment(alignment)
    }

    override fun setLinkTextColor(color: Int) {
        textView?.setLinkTextColor(color)
    }

    override var textBackground: Drawable?
        get() = textView?.background
        set(value) {
            textView?.background = value
        }

    override var time: Long
        get() = statusbarAdapter.time
        set(value) {
            statusbarAdapter.time = value
        }

    override fun clear() {
        // Empties the text and turns selection off, then marks the view for a fresh measure and
        // layout pass before clearing the statusbar. The stored styles are kept.
        textView?.run {
            setText("")
            setTextIsSelectable(false)
            forceLayout()
            requestLayout()
        }
        statusbarAdapter.clear()
    }

    private fun setChatTextStyle() {
        // Passes the applied style as primary and the default as fallback for properties the
        // applied style lacks.
        textView?.setStyleConfig(textStyle, defaultTextStyle)
    }
}
