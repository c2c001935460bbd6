/*
 * Status bar showing a status element and a timestamp side by side, implementing StatusbarAdapter.
 * Init inflates the children and builds a default timestamp style from the inflated timestamp text
 * view, and custom styles are applied over it through setStyleConfig. The time setter formats with
 * the custom pattern, falling back to the default one. The alignment decides which child sits
 * right of the other and whether margin setters touch start or end margins.
 */
package com.daldario.cloud.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.core.view.MarginLayoutParamsCompat

import com.daldario.cloud.ui.databinding.StatusbarViewBinding
import com.daldario.cloud.ui.structure.configuration.StyleConfig
import com.daldario.cloud.ui.structure.configuration.TimestampStyle
import com.daldario.cloud.ui.utils.getDeviceLanguage
import com.daldario.cloud.ui.utils.setStyleConfig
import com.daldario.cloud.ui.utils.toDateFormat
import com.daldario.cloud.ui.views.adapters.StatusbarAdapter

class BottomStatusbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), StatusbarAdapter {

    var binding: StatusbarViewBinding
    private var timestampStyle: TimestampStyle = TimestampStyle.empty()
        /**
         * Setting it restyles both the timestamp and the status, with the default style as
         * fallback.
         */
        @JvmName("timestampStyle")
        set(value) {
            field = value
            setTimestampStyle()
            binding.statusbarStatus.setStyleConfig(timestampStyle, defaultTimestampStyle)
        }
    private var defaultTimestampStyle: TimestampStyle = TimestampStyle.empty()
        /**
         * Unlike timestampStyle, a change here restyles only the timestamp.
         */
        @JvmName("defaultTimestampStyle")
        set(value) {
            field = value
            setTimestampStyle()
        }
    private var alignment: Int? = null
        set(value) {
            // Comparing before assigning skips relayout when the same value is set again; null is
            // stored but never triggers an update.
            val realChanged = field != value
            field = value
            if (field != null && realChanged) {
                updateStatusAlignment()
            }
        }

    override var time: Long = 0L
        set(value) {
            field = value
            // If both patterns are null the raw Long is shown as its decimal string, e.g. 0
            // becomes "0".
            val pattern = timestampStyle.timePattern ?: defaultTimestampStyle.timePattern
            val timeValue = pattern?.let {
                // The device language is the fallback locale.
                val locale = timestampStyle.locale ?: getDeviceLanguage()
                value.toDateFormat(pattern, locale)
            } ?: value.toString()

            binding.statusbarTimestamp.text = timeValue
        }

    init {
        // Gives the view wrap-content size when it is created without layout params.
        if (layoutParams == null) {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        binding = StatusbarViewBinding.inflate(LayoutInflater.from(context), this)
        // Must follow inflation: the values come from the inflated timestamp view, and the setter
        // applies the style through binding.
        defaultTimestampStyle = TimestampStyle(
            "HH:mm",
            binding.statusbarTimestamp.textSize.toInt(),
            binding.statusbarTimestamp.currentTextColor,
            binding.statusbarTimestamp.typeface
        )
        // Runs once with a null alignment, placing the timestamp right of the status.
        updateStatusAlignment()
    }

    private fun updateStatusAlignment() {
        val layoutParamsStatus = binding.statusbarStatus.layoutParams as LayoutParams
        val layoutParamsTimestamp = binding.statusbarTimestamp.layoutParams as LayoutParams
        // Any value other than Gravity.END, null included, keeps the status first; END puts the
        // status right of the timestamp. The opposite rule is removed first so the children never
        // anchor to each other.
        if (alignment == null || alignment != Gravity.END) {
            layoutParamsStatus.removeRule(RIGHT_OF)
            layoutParamsTimestamp.addRule(RIGHT_OF, binding.statusbarStatus.id)
        } else {
            layoutParamsTimestamp.removeRule(RIGHT_OF)
            layoutParamsStatus.addRule(RIGHT_OF, binding.statusbarTimestamp.id)
        }
        binding.statusbarStatus.requestLayout()
    }

    /**
     * Only one margin is applied: start (from left) when aligned END, otherwise end (from right);
     * top and bottom are ignored.
     */
    override fun setStatusMargins(left: Int, top: Int, right: Int, bottom: Int) {
        (binding.statusbarStatus.layoutParams as? LayoutParams)?.let {
            when (alignment) {
                Gravity.END -> MarginLayoutParamsCompat.setMarginStart(it, left)
                else -> MarginLayoutParamsCompat.setMarginEnd(it, right)
            }
        }
    }

    override fun setMargins(start: Int, end: Int) {
        (layoutParams as? MarginLayoutParams)?.let {
            when (alignment) {
                Gravity.END -> MarginLayoutParamsCompat.setMarginEnd(it, end)
                else -> MarginLayoutParamsCompat.setMarginStart(it, start)
            }
            requestLayout()
        }
    }

    override fun setAccessibilityId(id: Int) {
        // The id goes on the timestamp view, not on this container.
        binding.statusbarTimestamp.id = id
    }

    override fun setStatus(status: Int, statusText: String?) {
        binding.statusbarStatus.setStatus(status, statusText)
    }

    override fun setStatusTextStyle(textStyle: StyleConfig) {
        // Passes the default timestamp style as fallback for the status text.
        binding.statusbarStatus.setStyleConfig(textStyle, defaultTimestampStyle)
    }

    override fun setStatusIconConfig(statusIcon: StatusIconConfig?) {
        // A null config zeroes the status margin and clears the status.
        if (statusIcon == null) {
            setStatusMargins(0, 0, 0, 0)
            binding.statusbarStatus.clear()
        } else {
            binding.statusbarStatus.setStatusIconConfig(statusIcon)
        }
    }

    override fun setStatusIconConfig(statusIconStyle: Int) {
        binding.statusbarStatus.setStatusIconConfig(statusIconStyle)
    }

    override fun setDefaultTimestampStyle(defaultTimestampStyle: TimestampStyle) {
        // Empty styles are ignored, so neither style can be reset to empty through these calls.
        if (defaultTimestampStyle.isEmpty().not()) {
            this.defaultTimestampStyle = defaultTimestampStyle
        }
    }

    override fun setTimestampStyle(timestampStyle: TimestampStyle) {
        if (timestampStyle.isEmpty().not()) {
            this.timestampStyle = timestampStyle
        }
    }

    private fun setTimestampStyle() {
        binding.statusbarTimestamp.setStyleConfig(timestampStyle, defaultTimestampStyle)
    }

    override fun enableStatusbar(enable: Boolean) {
        // GONE also frees the layout space, unlike INVISIBLE.
        this.visibility = if (enable) View.VISIBLE else View.GONE
    }

    override fun enableStatus(enable: Boolean) {
        binding.statusbarStatus.visibility = if (enable) View.VISIBLE else View.GONE
    }

    override fun enableTimestamp(enable: Boolean) {
        binding.statusbarTimestamp.visibility = if (enable) View.VISIBLE else View.GONE
    }

    override fun setStatusbarAlignment(alignment: Int) {
        this.alignment = alignment
    }

    override fun clear() {
        binding.statusbarStatus.clear()
    }
}
