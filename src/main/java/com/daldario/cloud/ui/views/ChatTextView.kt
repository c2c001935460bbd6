/*
 * Shows a chat message's text with a timestamp and status child, placing that child either beside
 * the text's last line or below the text. Styles are layered: the constructor captures defaults
 * from the inflated children, XML attributes and setStyle supply overrides, and each style setter
 * pushes the pair onto its child through setStyleConfig. onMeasure measures both children and uses
 * the last line's width to choose layoutOrientation and the height. onLayout checks the last line
 * again and measures and lays out a second time if the child has to move. The shared state is
 * layoutOrientation, lastLineWidth and the timestamp margins, which the two orientation helpers
 * copy into the child's layout params.
 */
package com.daldario.cloud.ui.views

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.method.MovementMethod
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.GravityCompat
import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.databinding.ChatTextViewBinding
import com.daldario.cloud.ui.structure.configuration.StyleConfig
import com.daldario.cloud.ui.structure.configuration.TimestampStyle
import com.daldario.cloud.ui.utils.getDp
import com.daldario.cloud.ui.utils.getPx
import com.daldario.cloud.ui.utils.getTypeface
import com.daldario.cloud.ui.utils.setStyleConfig
import com.daldario.cloud.ui.utils.toDateFormat
import com.daldario.cloud.ui.views.adapters.ElementContentAdapter
import com.daldario.cloud.ui.views.adapters.NoneColor
import com.daldario.cloud.ui.views.adapters.NoneRes
import com.daldario.cloud.ui.views.adapters.NoneSize
import kotlin.math.max
import kotlin.math.min

class ChatTextView : FrameLayout, ElementContentAdapter {

    /**
     * Inflated in the constructor; every text, status and measuring member reads its children
     * through it.
     */
    private lateinit var binding: ChatTextViewBinding

    /**
     * Read only when text is next assigned, so changing it leaves the current text as it is.
     */
    override var adaptSelectableText = true
    override var text: CharSequence?
        get() = binding.chatText.text
        set(value) {
            // Selectability is set before the text itself, and the SPANNABLE buffer type keeps the
            // stored text spannable.
            binding.chatText.apply {
                setTextIsSelectable(adaptSelectableText)
                setText(value, TextView.BufferType.SPANNABLE)
            }
            // New text can change the last line's width, which decides where the status goes, so
            // the parent lays out again.
            resetLayout()
        }

    override var textBackground: Drawable?
        get() = background
        set(value) {
            // The background's own padding is subtracted from the available width in onMeasure and
            // added back to the desired width.
            background = value
        }

    override var time: Long = 0
        set(value) {
            // The field is stored even while timestamp text is off, so enableTimestamp can format
            // it later.
            field = value
            // Time is shown only while timestamp text is enabled.
            if (binding.timestampStatus.enableText) {
                // The explicit pattern is used first, then the default "HH:mm"; if both are null
                // the raw millisecond value is shown as digits.
                binding.timestampStatus.text =
                    (timestampStyle.timePattern ?: defaultTimestampStyle.timePattern)
                        ?.let { value.toDateFormat(it) } ?: value.toString()
                resetLayout()
            }
        }

    /**
     * Pixel gaps: the left one sits between the last line and a status placed beside it, the top
     * one between the text and a status placed below it.
     */
    private var timestampMarginLeft = 12.getPx()
    private var timestampMarginTop = 2.getPx()
    /**
     * Hold the margins as they stand after XML attributes, so clear() can restore them after any
     * change.
     */
    private var configuredTimestampMarginLeft = timestampMarginLeft
    private var configuredTimestampMarginTop = timestampMarginTop

    // JVM names of their own: the adapter interfaces declare setDefaultTimestampStyle and setTimestampStyle.
    @set:JvmName("updateDefaultTimestampStyle")
    private var defaultTimestampStyle = TimestampStyle.empty()
        set(value) {
            field = value
            setTimestampStyle()
        }
    @set:JvmName("updateTimestampStyle")
    private var timestampStyle = TimestampStyle.empty()
        set(value) {
            field = value
            setTimestampStyle()
        }
    private var defaultTextStyle = StyleConfig.empty()
        set(value) {
            field = value
            setChatTextStyle()
        }
    private var textStyle = StyleConfig.empty()
        set(value) {
            field = value
            setChatTextStyle()
        }
    /**
     * Null until the first custom measure or after clear(). ALIGN_NORMAL puts the status below the
     * text, and ALIGN_OPPOSITE puts it beside the last line.
     */
    private var layoutOrientation: Layout.Alignment? = null

    /**
     * Truncated to Int at measure time; onLayout compares it with the current float width to see
     * whether the text reflowed.
     */
    private var lastLineWidth: Int = 0

    /**
     * isEmpty is true when the last line's right edge is 0. length is that line's right edge minus
     * its left edge, in pixels.
     */
    class LastLineInfo(val number: Int = -1, val isEmpty: Boolean = true, val length: Float = 0.0f)

    override fun setMargins(left: Int, top: Int, right: Int, bottom: Int) {
        /**
         * The margins go on the chat text child, not on this view; if its params are not margin
         * params, nothing changes.
         */
        val layoutParams = binding.chatText.layoutParams as? ViewGroup.MarginLayoutParams
        layoutParams?.setMargins(left, top, right, bottom)
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        binding.chatText.setPadding(left, top, right, bottom)
    }

    override fun setLinkTextColor(color: Int) {
        binding.chatText.setLinkTextColor(color)
    }

    override fun setStatusbarAlignment(alignment: Int) {
        binding.timestampStatus.alignment = alignment
    }

    override fun enableStatus(enable: Boolean) {
        // Switches only the status icon; enableTimestamp switches the time text, and
        // enableStatusbar the whole child.
        binding.timestampStatus.enableIcon = enable
    }

    /**
     * Maps to the child's isEnabled, not to its visibility; onMeasure uses it to decide whether to
     * measure the child and reserve room for it.
     */
    private var statusbarEnabled: Boolean
        get() = binding.timestampStatus.isEnabled
        set(value) {
            binding.timestampStatus.isEnabled = value
        }

    override fun enableTimestamp(enable: Boolean) {
        binding.timestampStatus.enableText = enable
        // Assigning time to itself runs the setter again, so a stored time is formatted once text
        // is enabled; 0 counts as unset and is skipped.
        if (enable && time != 0L) {
            time = time
        }
    }

    override fun enableStatusbar(enable: Boolean) {
        statusbarEnabled = enable
    }

    override fun setStatusTextStyle(textStyle: StyleConfig) {
        // The given style is paired with defaultTimestampStyle as its fallback, as
        // setTimestampStyle does.
        binding.timestampStatus.setStyleConfig(textStyle, defaultTimestampStyle)
    }

    override fun setStatusIconConfig(statusIconStyle: Int) {
        binding.timestampStatus.setStatusIconConfig(statusIconStyle)
    }

    override fun setStatusIconConfig(statusIcon: StatusIconConfig?) {
        binding.timestampStatus.setStatusIconConfig(statusIcon)
    }

    override fun setStatus(status: Int, statusText: String?) {
        binding.timestampStatus.setStatus(status, statusText)
    }

    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr) {
        // onMeasure casts layoutParams to MarginLayoutParams, so a null value there would throw;
        // FrameLayout.LayoutParams passes that cast.
        if (layoutParams == null) {
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        }
        // Passing this as root attaches the inflated chat text and status views as children of
        // this layout.
        binding = ChatTextViewBinding.inflate(LayoutInflater.from(context), this)
        binding.timestampStatus.alignment = GravityCompat.END
        // Assigning these runs the style setters, which apply them to the children at once; sizes
        // are truncated to whole pixels.
        defaultTimestampStyle = TimestampStyle(
            "HH:mm",
            size = binding.timestampStatus.textSize.toInt(),
            color = binding.timestampStatus.currentTextColor,
            font = binding.timestampStatus.typeface
        )
        defaultTextStyle = StyleConfig(
            size = binding.chatText.textSize.toInt(),
            color = binding.chatText.currentTextColor,
            font = binding.chatText.typeface
        )
        // Attributes are read after the defaults exist, so any style built from XML has a
        // fallback.
        if (attrs != null) {
            applyAttributes(context, attrs)
        }
    }

    @SuppressLint("ResourceType")
    private fun applyAttributes(context: Context, attrs: AttributeSet) {
        // The array is recycled in finally even if reading fails, and the configured margins are
        // captured in every case.
        val array = context.obtainStyledAttributes(attrs, R.styleable.ChatTextView, 0, 0)
        try {
            array.apply {
                // When the attribute is absent, the child's current enabled state is kept.
                statusbarEnabled = getBoolean(R.styleable.ChatTextView_enable_timestamp, statusbarEnabled)
                if (statusbarEnabled) {
                    setTimestampConfigs(context)

                    // The icon style is read only when the status bar is enabled.
                    val iconResId = getResourceId(R.styleable.ChatTextView_chat_status_icon_style, NoneRes)
                    if (iconResId != NoneRes) {
                        binding.timestampStatus.setStatusIconConfig(iconResId)
                    }
                } else {
                    // With the status bar off, zero margins keep onLayout and the orientation
                    // helpers from adding an empty gap.
                    timestampMarginLeft = 0
                    timestampMarginTop = 0
                }
                setAttrsTextStyle(context)
            }
        } catch (e: Exception) {
            // A failed read is only logged; any values set before it stay in place.
            Log.e(TAG, "Failed to apply layout attributes", e)
        } finally {
            configuredTimestampMarginLeft = timestampMarginLeft
            configuredTimestampMarginTop = timestampMarginTop
            array.recycle()
        }
    }

    private fun TypedArray.setAttrsTextStyle(context: Context) {
        val textFont = getString(R.styleable.ChatTextView_android_typeface)
        val textTypeface = textFont?.let { context.getTypeface(it) }
        // NoneSize and NoneColor mark absent attributes, so a style is built only if at least one
        // of font, size or color is given.
        val textSize = getDimensionPixelSize(R.styleable.ChatTextView_android_textSize, NoneSize)
        val textColor = getColor(R.styleable.ChatTextView_android_textColor, NoneColor)

        if (textTypeface != null || textSize != NoneSize || textColor != NoneColor) {
            textStyle = StyleConfig(
                textSize.getDp(),
                textColor,
                textTypeface
            )
        }
    }

    private fun TypedArray.setTimestampConfigs(context: Context) {
        // An absent attribute keeps the current margin, which starts at the getPx values of 12 and
        // 2.
        timestampMarginTop = getDimensionPixelSize(R.styleable.ChatTextView_timestamp_margin_top, timestampMarginTop)
        timestampMarginLeft = getDimensionPixelSize(R.styleable.ChatTextView_timestamp_margin_left, timestampMarginLeft)
        val timestampTypeface = getString(R.styleable.ChatTextView_timestamp_font)?.let {
            context.getTypeface(it)
        }
        val timestampTextSize = getDimensionPixelSize(R.styleable.ChatTextView_timestamp_textSize, NoneSize)
        val timestampTextColor = getColor(R.styleable.ChatTextView_timestamp_textColor, NoneColor)
        val timestampPattern = getString(R.styleable.ChatTextView_timestamp_pattern)

        // The timestamp style is replaced only if at least one of the pattern, font, size or color
        // attributes is present.
        if (timestampPattern != null || timestampTypeface != null || timestampTextSize != NoneSize || timestampTextColor != NoneColor) {
            timestampStyle = TimestampStyle(
                timestampPattern,
                timestampTextSize,
                timestampTextColor,
                timestampTypeface
            )
        }
    }

    override fun setDefaultStyle(defaultTextStyle: StyleConfig, defaultTimestampStyle: TimestampStyle) {
        // Empty configs are skipped, so a caller can update one default without clearing the
        // other; each accepted value is applied at once by its setter.
        defaultTextStyle.takeIf { !it.isEmpty() }?.also { this.defaultTextStyle = it }
        defaultTimestampStyle.takeIf { !it.isEmpty() }?.also { this.defaultTimestampStyle = it }
    }

    override fun setStyle(textStyle: StyleConfig, timestampStyle: TimestampStyle) {
        // Same rule as setDefaultStyle: an empty argument leaves the current explicit style
        // untouched.
        textStyle.takeIf { !it.isEmpty() }?.let { this.textStyle = it }
        timestampStyle.takeIf { !it.isEmpty() }?.let { this.timestampStyle = it }
    }

    private fun setTimestampStyle() {
        // The explicit style comes first and the default second; this runs whenever either one
        // changes.
        binding.timestampStatus.setStyleConfig(timestampStyle, defaultTimestampStyle)
    }

    private fun setChatTextStyle() {
        binding.chatText.setStyleConfig(textStyle, defaultTextStyle)
    }

    override fun clear() {
        // The children are emptied, and layoutOrientation is set to null so the next onLayout sees
        // it as differing from either orientation.
        binding.chatText.text = ""
        binding.timestampStatus.clear()
        // These margins reset to the values configured at construction.
        timestampMarginTop = configuredTimestampMarginTop
        timestampMarginLeft = configuredTimestampMarginLeft
        layoutOrientation = null
        resetLayout()
    }

    private fun resetLayout() {
        (parent as? ViewGroup)?.requestLayout() ?: requestLayout()
    }

    override fun setMovementMethod(movement: MovementMethod?) {
        binding.chatText.movementMethod = movement
    }

    @SuppressLint("SwitchIntDef", "DrawAllocation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
        val measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        val unlimitedWidth = widthMode == MeasureSpec.UNSPECIFIED || widthMode == MeasureSpec.AT_MOST
        val unlimitedHeight = heightMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.AT_MOST
        if (unlimitedWidth || unlimitedHeight) {
            val backPaddings = Rect()
            background?.getPadding(backPaddings)
            // If the background padding uses up all the width, the unreduced width is used
            // instead.
            val chatWidthForMeasure = (measuredWidth - backPaddings.left - backPaddings.right).takeIf { it > 0 }
                ?: measuredWidth

            (layoutParams as MarginLayoutParams).let {
                // Example: spec 300, background padding 10+10, own padding 8+8 gives 264 px for
                // the children, and it never drops below 0.
                val chatWidthForMeasureWithMargins = max(chatWidthForMeasure - (paddingRight + paddingLeft), 0)
                Log.v("chatTextView", "onMeasure - chatWidthForMeasure = $chatWidthForMeasureWithMargins")
                // An EXACTLY mode is loosened to AT_MOST, so the text wraps to its content instead
                // of filling the width.
                val childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(chatWidthForMeasureWithMargins, if (unlimitedWidth) widthMode else MeasureSpec.AT_MOST)
                val childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, if (unlimitedHeight) heightMode else MeasureSpec.AT_MOST)
                /*Measure chat text*/
                binding.chatText.measure(childWidthMeasureSpec, childHeightMeasureSpec)
                Log.v("chatTextView", "onMeasure - binding.chatText measured to [${binding.chatText.measuredWidth}, ${binding.chatText.layout.ellipsizedWidth}]")
                if (statusbarEnabled) {
                    /*Measure timestamp views*/
                    binding.timestampStatus.apply {
                        // The status gets the same space as the text, so its measured width is its
                        // natural width, capped at the available width.
                        val childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(chatWidthForMeasureWithMargins, if (unlimitedWidth) widthMode else MeasureSpec.AT_MOST)
                        val childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, if (unlimitedHeight) heightMode else MeasureSpec.AT_MOST)
                        measure(childWidthMeasureSpec, childHeightMeasureSpec)
                    }
                    Log.v("chatTextView", "onMeasure - timestamp measured to [${binding.timestampStatus.measuredWidth}, ${binding.timestampStatus.measuredHeight}]")
                }
                val textLength = binding.chatText.text
                // With no text and no status, the view takes up no space at all.
                if (textLength.isEmpty() && !statusbarEnabled) {
                    setMeasuredDimension(0, 0)
                    return
                }
                var desiredHeight: Int
                val lastLineInfo = getLastLineInfo()
                lastLineWidth = lastLineInfo.length.toInt()
                // When the last line is ellipsized, the layout's ellipsized width counts as the
                // text width if it is wider.
                val ellipsizedLineWidth = if (binding.chatText.layout.getEllipsisCount(lastLineInfo.number) > 0) binding.chatText.layout.ellipsizedWidth else 0
                val chatMeasuredWidth = max(binding.chatText.measuredWidth, ellipsizedLineWidth)
                Log.v("chatTextView", "onMeasure - chatMeasuredWidth = $chatMeasuredWidth")
                val horizontalPadding = paddingLeft + paddingRight + backPaddings.left + backPaddings.right
                // Example with the status on: text 200, status 60, margin 12, padding 36 gives 308
                // side by side. If the last line is empty, the wider of 200 and 72 is used
                // instead.
                var desiredWidth = horizontalPadding + if (!statusbarEnabled) chatMeasuredWidth
                else {
                    if (chatMeasuredWidth > 0 && lastLineInfo.isEmpty) max(chatMeasuredWidth, binding.timestampStatus.measuredWidth + timestampMarginLeft)
                    else chatMeasuredWidth + binding.timestampStatus.measuredWidth + timestampMarginLeft
                }
                val finalWidth = when (widthMode) {
                    MeasureSpec.EXACTLY -> measuredWidth
                    // AT_MOST caps the width at the available size, which is what can force the
                    // status below the text.
                    MeasureSpec.AT_MOST -> min(measuredWidth, desiredWidth)
                    else -> desiredWidth
                }
                // When the full width does not fit, only the last line has to share a row with the
                // status. Example: 308 - 200 + 120 = 228.
                if (finalWidth < desiredWidth && lastLineWidth > 0) {
                    desiredWidth = desiredWidth - chatMeasuredWidth + lastLineWidth
                }
                // Continuing the example with a final width of 300: 228 fits, so the status goes
                // beside the text; a 250 px last line gives 358, so it goes below. With the status
                // off, ALIGN_OPPOSITE is always chosen.
                layoutOrientation = if (statusbarEnabled && finalWidth < desiredWidth) Layout.Alignment.ALIGN_NORMAL else Layout.Alignment.ALIGN_OPPOSITE
                Log.v("chatTextView", "onMeasure - desiredWidth = $desiredWidth, layoutOrientation = $layoutOrientation")
                desiredHeight = if (layoutOrientation == Layout.Alignment.ALIGN_NORMAL) {
                    applyNormalOrientation()
                } else {
                    applyOppositeOrientation()
                }
                Log.v("chatTextView", "onMeasure - finalWidth = $finalWidth, finalHeight = $desiredHeight")
                // The computed height is also stored as the minimum height of this view.
                minimumHeight = desiredHeight
                setMeasuredDimension(finalWidth, desiredHeight)
                return
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    private fun applyOppositeOrientation(): Int {
        // Height = text height - one line + max(line height, status height) + vertical padding.
        // Example: 3 lines of 20 with a 24 px status gives 60 - 20 + 24 = 64 plus padding.
        layoutOrientation = Layout.Alignment.ALIGN_OPPOSITE
        (binding.timestampStatus.layoutParams as MarginLayoutParams).apply {
            leftMargin = timestampMarginLeft
            topMargin = 0
            val oneLineHeight = max(binding.chatText.lineHeight, binding.timestampStatus.measuredHeight)
            // The return inside apply leaves the function after the child's margins have been
            // rewritten; background padding is not added here.
            return binding.chatText.measuredHeight - binding.chatText.lineHeight + oneLineHeight + paddingTop + paddingBottom
        }
    }

    private fun applyNormalOrientation(): Int {
        // Height stacks the text, the status and the top margin. Example: 60 + 16 + 2, plus
        // vertical padding.
        layoutOrientation = Layout.Alignment.ALIGN_NORMAL
        (binding.timestampStatus.layoutParams as MarginLayoutParams).apply {
            leftMargin = 0
            topMargin = timestampMarginTop
            return binding.chatText.measuredHeight + binding.timestampStatus.measuredHeight + topMargin + paddingTop + paddingBottom
        }
    }

    private fun getLastLineInfo(): LastLineInfo {
        // The text's layout must exist, so this is called only after the chat text has been
        // measured.
        val chatTextLastLine = binding.chatText.lineCount - 1
        val lastLineStart = binding.chatText.layout.getLineLeft(chatTextLastLine)
        val lastLineEnd = binding.chatText.layout.getLineRight(chatTextLastLine)
        return LastLineInfo(
            chatTextLastLine,
            lastLineEnd == 0.0f,
            lastLineEnd - lastLineStart
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val currentLastLineInfo = getLastLineInfo()
        // The check is repeated only when the last line's width changed since measuring, or when
        // the bounds changed.
        if (lastLineWidth.toFloat() != currentLastLineInfo.length || changed) {
            Log.v("chatTextView", "[$id] onLayout: need re-measure! lastLineWidth=$lastLineWidth, lastLineInfo.length = ${currentLastLineInfo.length}, changed = $changed")
            var changedHeight = bottom - top
            val changedWidth = right - left

            var needLayout = false
            // The timestamp moves below the text when the last line leaves no room beside it
            if (!currentLastLineInfo.isEmpty && !(currentLastLineInfo.length <= measuredWidth - binding.timestampStatus.measuredWidth - timestampMarginLeft)) {
                if (layoutOrientation != Layout.Alignment.ALIGN_NORMAL) {
                    changedHeight = applyNormalOrientation()
                    needLayout = true
                }
            } else {
                if (layoutOrientation != Layout.Alignment.ALIGN_OPPOSITE) {
                    changedHeight = applyOppositeOrientation()
                    needLayout = true
                }
            }
            if (needLayout) {
                Log.v("chatTextView", "onLayout: measure to [${changedWidth}, ${changedHeight}]")
                // With both specs EXACTLY, onMeasure falls through to FrameLayout's measuring, so
                // the orientation just chosen is kept.
                measure(
                    MeasureSpec.makeMeasureSpec(changedWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(changedHeight, MeasureSpec.EXACTLY)
                )
                // The next onLayout call finds the orientation already matching, so it reaches
                // super.onLayout without measuring again.
                layout(left, top, left + changedWidth, top + changedHeight)
                return
            } else Log.v("chatTextView", "onLayout: same measures [${changedWidth}, ${changedHeight}]")
        }
        super.onLayout(changed, left, top, right, bottom)
    }

    companion object {
        /**
         * Used only by the attribute error log; the measuring logs use their own tag.
         */
        const val TAG = "ChatTextView"
    }
}
