/*
 * Lays out a message status, a timestamp and an optional participant name in an inflated
 * StatusbarViewBinding, and implements StatusbarAdapter so callers push data through its setters.
 * Formatting the time uses timestampStyle and falls back to defaultTimestampStyle. Any change to
 * either style restyles all three child views. The alignment decides which child sits to the right
 * of the other, and the margin setters pick the start or end margin from the same value, so set
 * the alignment before the margins.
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
import androidx.core.view.isVisible
import com.daldario.cloud.ui.R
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

    /**
     * Assigned in init with this view as the parent, so the inflated children are attached
     * straight to this RelativeLayout.
     */
    var binding: StatusbarViewBinding

    /**
     * The initializer writes the backing field without calling the setter. Later assignments
     * restyle the children each time.
     */
    private var timestampStyle: TimestampStyle = TimestampStyle.empty()
        @JvmName("timestampStyle")
        set(value) {
            field = value
            applyMetaRowTextStyle()
        }

    /**
     * Replaced in init by a style read from the inflated timestamp view. That assignment runs
     * after binding exists, which applyMetaRowTextStyle needs.
     */
    private var defaultTimestampStyle: TimestampStyle = TimestampStyle.empty()
        @JvmName("defaultTimestampStyle")
        set(value) {
            field = value
            applyMetaRowTextStyle()
        }

    /**
     * Null is the default and is handled like any non-END value: the timestamp goes right of the
     * status.
     */
    private var alignment: Int? = null
        set(value) {
            val oldValue = field
            field = value

            // Relays out only for a non-null value that differs from the previous one. Assigning
            // null stores it without a layout update.
            field?.takeIf { oldValue != value }?.let {
                updateStatusAlignment()
            }
        }

    init {
        // Gives a wrap-content size when the view is built without layout params, for example from
        // code.
        if (layoutParams == null) {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        binding = StatusbarViewBinding.inflate(LayoutInflater.from(context), this)

        // Timestamp text size converted from pixels to sp.
        val defaultTextSizeSp = (binding.statusbarTimestamp.textSize / resources.displayMetrics.scaledDensity).toInt()
        defaultTimestampStyle = TimestampStyle(
            "HH:mm",
            defaultTextSizeSp,
            binding.statusbarTimestamp.currentTextColor,
            binding.statusbarTimestamp.typeface
        )
        updateStatusAlignment()
    }

    private fun updateStatusAlignment() {
        val statusParams =
            binding.statusbarStatus.layoutParams as LayoutParams
        val timestampParams =
            binding.statusbarTimestamp.layoutParams as LayoutParams

        // The opposite RIGHT_OF rule is removed first, so the two children never reference each
        // other, which RelativeLayout cannot resolve.
        when (alignment) {
            Gravity.END -> {
                timestampParams.removeRule(RelativeLayout.RIGHT_OF)
                statusParams.addRule(RelativeLayout.RIGHT_OF, binding.statusbarTimestamp.id)
            }

            else -> {
                statusParams.removeRule(RelativeLayout.RIGHT_OF)
                timestampParams.addRule(RelativeLayout.RIGHT_OF, binding.statusbarStatus.id)
            }
        }
        binding.statusbarStatus.requestLayout()
    }

    /**
     * Only one side is applied: with END, left becomes the status start margin; otherwise right
     * becomes its end margin. Top and bottom are ignored, and no relayout is requested here.
     */
    override fun setStatusMargins(left: Int, top: Int, right: Int, bottom: Int) {
        val layoutParams = binding.statusbarStatus.layoutParams as? LayoutParams

        layoutParams?.apply {
            when (alignment) {
                Gravity.END -> MarginLayoutParamsCompat.setMarginStart(this, left)
                else -> MarginLayoutParamsCompat.setMarginEnd(this, right)
            }
        }
    }

    override fun setMargins(start: Int, end: Int) {
        // These are this view's own margins. Nothing happens if its params are not
        // MarginLayoutParams.
        val layoutParams = layoutParams as? ViewGroup.MarginLayoutParams
        layoutParams?.apply {
            when (alignment) {
                Gravity.END -> MarginLayoutParamsCompat.setMarginEnd(this, end)
                else -> MarginLayoutParamsCompat.setMarginStart(this, start)
            }
            requestLayout()
        }
    }

    override fun setAccessibilityId(id: Int) {
        // updateStatusAlignment reads this id for the END rule, so later alignment changes use the
        // new id.
        binding.statusbarTimestamp.id = id
    }

    override fun setStatus(status: Int, statusText: String?) {
        binding.statusbarStatus.setStatus(status, statusText)
    }

    override fun setStatusTextStyle(textStyle: StyleConfig) {
        binding.statusbarStatus.setStyleConfig(textStyle, defaultTimestampStyle)
    }

    override fun setStatusIconConfig(statusIcon: StatusIconConfig?) {
        when {
            // A null icon also zeroes the status margins before clearing the status view.
            statusIcon == null -> {
                setStatusMargins(0, 0, 0, 0)
                binding.statusbarStatus.clear()
            }

            else -> {
                binding.statusbarStatus.setStatusIconConfig(statusIcon)
            }
        }
    }

    override fun setStatusIconConfig(statusIconStyle: Int) {
        binding.statusbarStatus.setStatusIconConfig(statusIconStyle)
    }

    override fun setDefaultTimestampStyle(defaultTimestampStyle: TimestampStyle) {
        // Empty styles are ignored, so the style read in init stays in effect.
        if (!defaultTimestampStyle.isEmpty()) {
            this.defaultTimestampStyle = defaultTimestampStyle
        }
    }

    private fun applyMetaRowTextStyle() {
        binding.statusbarParticipantName.setStyleConfig(timestampStyle, defaultTimestampStyle)
        binding.statusbarTimestamp.setStyleConfig(timestampStyle, defaultTimestampStyle)
        binding.statusbarStatus.setStyleConfig(timestampStyle, defaultTimestampStyle)
    }

    override fun setTimestampStyle(timestampStyle: TimestampStyle) {
        if (!timestampStyle.isEmpty()) {
            this.timestampStyle = timestampStyle
        }
    }

    override var time: Long = 0L
        set(value) {
            field = value
            // The pattern comes from timestampStyle, else the default ("HH:mm" unless replaced).
            // The locale comes from timestampStyle, else the device language. With no pattern, or
            // a null formatting result, 12345 shows as "12345".
            val timeData: String? =
                (timestampStyle.timePattern ?: defaultTimestampStyle.timePattern)?.let { timeFormat ->
                    val locale = timestampStyle.locale ?: getDeviceLanguage()
                    value.toDateFormat(timeFormat, locale) ?: value.toString()
                } ?: value.toString()
            binding.statusbarTimestamp.text = timeData
        }

    override fun enableStatusbar(enable: Boolean) {
        // GONE also frees the space in the parent's layout.
        visibility = if (enable) View.VISIBLE else View.GONE
    }

    override fun enableStatus(enable: Boolean) {
        binding.statusbarStatus.isVisible = enable
    }

    override fun enableTimestamp(enable: Boolean) {
        binding.statusbarTimestamp.isVisible = enable
    }

    override fun setStatusbarAlignment(alignment: Int) {
        this.alignment = alignment
    }

    override fun setParticipantName(name: String?) {
        with(binding.statusbarParticipantName) {
            // Null or blank names hide the view. Other names are wrapped by the string resource
            // and restyled before being shown.
            if (name.isNullOrBlank()) {
                text = null
                isVisible = false
            } else {
                text = context.getString(R.string.participant_name_with_comma, name)
                applyMetaRowTextStyle()
                isVisible = true
            }
        }
    }

    /**
     * The timestamp text and the visibility flags are left unchanged.
     */
    override fun clear() {
        binding.statusbarStatus.clear()
        setParticipantName(null)
    }
}
