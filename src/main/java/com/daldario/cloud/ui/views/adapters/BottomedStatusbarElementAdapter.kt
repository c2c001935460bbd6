/*
 * Presents one TextView and a StatusbarAdapter as a single ElementContentAdapter. Text,
 * background, padding, margins, movement method and link color go to the TextView. Time, status,
 * timestamp and status bar settings are forwarded to statusbarAdapter. Styling merges two
 * StyleConfigs: defaultTextStyle, taken at construction from the TextView's own size, color and
 * typeface, and textStyle, set by callers. Any change to either one re-applies both through
 * setStyleConfig.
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

    /**
     * Read each time text is assigned, so a change only affects text set afterward.
     */
    override var adaptSelectableText: Boolean = true

    var textStyle: StyleConfig = StyleConfig.empty()
        set(value) {
            field = value
            setChatTextStyle()
        }
    private var defaultTextStyle: StyleConfig = StyleConfig.empty()

    init {
        // textSize is a float in pixels truncated to Int, so 14.7 becomes 14; with a null textView
        // all three values are null.
        setDefaultTextStyle(
            StyleConfig(
                textView?.textSize?.toInt(),
                textView?.currentTextColor,
                textView?.typeface
            )
        )
    }

    private fun setDefaultTextStyle(value: StyleConfig) {
        defaultTextStyle = value
        setChatTextStyle()
    }

    /**
     * Selectability is set before the text, and the SPANNABLE buffer type lets spans be attached
     * to the stored text afterward.
     */
    override var text: CharSequence?
        get() = textView?.text
        set(value) {
            textView?.apply {
                setTextIsSelectable(adaptSelectableText)
                setText(value, TextView.BufferType.SPANNABLE)
            }
        }

    override var textBackground: Drawable?
        get() =  textView?.background
        set(value) {
            textView?.background = value
        }

    override var time: Long
        get() =  statusbarAdapter.time
        set(value) {
            statusbarAdapter.time = value
        }

    override fun setMargins(left: Int, top: Int, right: Int, bottom: Int) {
        (textView?.layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(left,top,right,bottom)
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        textView?.setPadding(left,top,right,bottom)
    }

    override fun setStatusbarAlignment(alignment: Int) {
        statusbarAdapter.setStatusbarAlignment(alignment)
    }

    /**
     * Only left and right reach statusbarAdapter, whose setMargins takes just start and end; top
     * and bottom are not forwarded.
     */
    override fun setStatusMargins(left: Int, top: Int, right: Int, bottom: Int) {
        statusbarAdapter.setMargins(left,right)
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

    override fun setStatus(status: Int, statusText: String?) {
        statusbarAdapter.setStatus(status, statusText)
    }

    override fun setParticipantName(name: String?) {
        statusbarAdapter.setParticipantName(name)
    }

    override fun setDefaultTimestampStyle(defaultTimestampStyle: TimestampStyle) {
        statusbarAdapter.setDefaultTimestampStyle(defaultTimestampStyle)
    }

    override fun setTimestampStyle(timestampStyle: TimestampStyle) {
        statusbarAdapter.setTimestampStyle(timestampStyle)
    }

    /**
     * The default timestamp style is always forwarded, but an empty text style leaves the current
     * default, such as the one read from the TextView, in place.
     */
    override fun setDefaultStyle(defaultTextStyle: StyleConfig, defaultTimestampStyle: TimestampStyle) {
        statusbarAdapter.setDefaultTimestampStyle(defaultTimestampStyle)

        if (!defaultTextStyle.isEmpty()) {
            setDefaultTextStyle(defaultTextStyle)
        }
    }

    /**
     * An empty textStyle keeps the previous one, because assigning would run the setter and
     * re-apply styling.
     */
    override fun setStyle(textStyle: StyleConfig, timestampStyle: TimestampStyle) {
        statusbarAdapter.setTimestampStyle(timestampStyle)
        if (!textStyle.isEmpty()) {
            this.textStyle = textStyle
        }
    }

    private fun setChatTextStyle() {
        textView?.setStyleConfig(textStyle, defaultTextStyle)
    }

    override fun setLinkTextColor(color: Int) {
        textView?.setLinkTextColor(color)
    }

    /**
     * Inside apply, text refers to the TextView's own property, so the adapter setter and its
     * selectability step are skipped. forceLayout plus requestLayout make the emptied view measure
     * again before it is reused.
     */
    override fun clear() {
        textView?.apply {
            text = ""
            setTextIsSelectable(false)
            forceLayout()
            requestLayout()
        }
        statusbarAdapter.clear()
    }
}
