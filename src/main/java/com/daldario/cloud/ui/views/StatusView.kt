package com.daldario.cloud.ui.views

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.daldario.cloud.core.model.StatusBroken
import com.daldario.cloud.core.model.StatusError
import com.daldario.cloud.core.model.StatusOk
import com.daldario.cloud.core.model.StatusPending
import com.daldario.cloud.core.model.StatusSent
import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.utils.clearCompoundDrawables
import com.daldario.cloud.ui.views.adapters.ElementStatusAdapter
import kotlin.math.max

/**
 * Text view that shows a status text with an icon drawn as a compound drawable beside it, at the
 * start or the end depending on alignment.
 */
internal class StatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AppCompatTextView(context, attrs, defStyleAttr), ElementStatusAdapter {

    private var statusIconConfig: StatusIconConfig? = null

    /**
     * Only START places the icon on the left. Any other value puts it on the right.
     */
    var alignment: Int = Gravity.END

    /**
     * Turning this off removes the icon at once. Turning it back on does not restore it; the icon
     * returns on the next status update.
     */
    var enableIcon: Boolean = true
        set(value) {
            field = value
            if (!value) clearCompoundDrawables()
        }

    /**
     * While false, every setText call is dropped by the override below. Turning it off clears the
     * text first, while the override still lets it through.
     */
    var enableText: Boolean
        get() = !textDisabled
        set(value) {
            if (!value) setText("")
            textDisabled = !value
        }

    // Kept as the negation, which already reads false while the parent constructor sets the XML
    // text, before this class's initializers run.
    private var textDisabled = false

    /**
     * Defaults to wrap_content on both axes when no parent params were supplied.
     */
    init {
        if (layoutParams == null) {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        attrs?.let {
            applyAttributes(context, attrs)
        }
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        if (enableText) {
            super.setText(text, type)
        }
    }

    /**
     * This method retrieves attributes when xml is inflated, and apply them directly to the
     * internal variables.
     *
     * @param context  to obtain style attributes.
     * @param attrs    to obtain style attributes.
     */
    @SuppressLint("ResourceType")
    fun applyAttributes(context: Context, attrs: AttributeSet?) {
        context.obtainStyledAttributes(
            attrs,
            R.styleable.StatusView, 0, 0
        ).apply {
            //
            // Configures the status icon using the receiving style, if any.
            //

            try {
                // -1 marks a missing attribute, so no icon config is built from XML.
                val styleId = getResourceId(
                    R.styleable.StatusView_chat_status_icon_style,
                    -1
                )
                if (styleId != -1) {
                    setStatusIconConfig(styleId)
                }

                //
                // Sets the typeface from the provided font asset, if any
                //
                getString(R.styleable.StatusView_android_typeface)?.let { path ->
                    val tf = Typeface.createFromAsset(this@StatusView.context.assets, "fonts/$path")
                    typeface = tf
                }

                // A missing value reads as -1. Every value except END, including -1, becomes
                // START.
                val alignment = getInt(R.styleable.StatusView_daldario_alignment, -1)
                this@StatusView.alignment = if (alignment == Gravity.END) Gravity.END else Gravity.START

                // A false value here clears any icon already set by the style above.
                enableIcon = getBoolean(R.styleable.StatusView_enable_status_icon, true)
                enableText = getBoolean(R.styleable.StatusView_enable_status_text, true)
            } catch (ex: Exception) {
                Log.e("StatusView", "Failed to apply layout attributes", ex)
            } finally {
                // Recycled in finally so the array is released even when a read throws. Settings
                // applied before the throw stay in place.
                recycle()
            }
        }
    }

    /**
     * @param statusIconStyle to be used to build the internal icon configuration
     */
    override fun setStatusIconConfig(statusIconStyle: Int) {
        // A fresh config is installed before loading, so icons from a previous style are dropped
        // even if loading fails partway.
        context.obtainStyledAttributes(
            statusIconStyle, R.styleable.StatusView
        ).apply containerStatusStyle@{

            //
            // Builds the new StatusIconConfig from the receiving styleable,
            // then recycles it.
            //
            setStatusIconConfig(StatusIconConfig())

            statusIconConfig?.apply {
                try {
                    iconOk = loadIcon(this@containerStatusStyle, R.styleable.StatusView_chat_status_ok)
                    iconSent = loadIcon(this@containerStatusStyle, R.styleable.StatusView_chat_status_sent)
                    iconPending = loadIcon(this@containerStatusStyle, R.styleable.StatusView_chat_status_pending)
                    iconBroken = loadIcon(this@containerStatusStyle, R.styleable.StatusView_chat_status_broken)
                    iconError = loadIcon(this@containerStatusStyle, R.styleable.StatusView_chat_status_broken)
                    // Height and width default to WRAP_CONTENT, which is negative and means the
                    // drawable's own size in updateIconStatus.
                    margin = getDimensionPixelSize(R.styleable.StatusView_android_layout_margin, 0)
                    height =
                        getLayoutDimension(R.styleable.StatusView_android_layout_height, ViewGroup.LayoutParams.WRAP_CONTENT)
                    width = getLayoutDimension(R.styleable.StatusView_android_layout_width, ViewGroup.LayoutParams.WRAP_CONTENT)
                } catch (ex: Exception) {
                    Log.e("StatusView", "Failed to apply the status icon style", ex)
                } finally {
                    this@containerStatusStyle.recycle()
                }
            }
        }
    }

    /**
     * Sets the provided [statusIcon] to the internal `StatusIconConfig`
     * @param statusIcon holds formating characteristics for the [StatusView]
     */
    override fun setStatusIconConfig(statusIcon: StatusIconConfig?) {
        // A null config also disables the icon. A non-null one does not re-enable it.
        statusIconConfig = statusIcon
        if (statusIconConfig == null) enableIcon = false
    }

    /**
     * Updates the drawable icon located at the user status location using the
     * internal `StatusIconConfig`
     */
    private fun updateIconStatus() {
        val icon = if (!enableIcon) null else statusIconConfig?.icon
        icon?.let { statusIcon ->
            statusIconConfig?.let { conf ->
                val width = conf.width.takeIf { it >= 0 }
                val height = conf.height.takeIf { it >= 0 }
                // setCompoundDrawables draws with the drawable's bounds, so they must be set
                // first.
                statusIcon.setBounds(
                    0,
                    0,
                    width ?: max(
                        statusIcon.intrinsicWidth,
                        statusIcon.minimumWidth
                    ),
                    height ?: max(
                        statusIcon.intrinsicHeight,
                        statusIcon.minimumHeight
                    )
                )

                compoundDrawablePadding = conf.margin

                if (alignment == Gravity.START) {
                    setCompoundDrawables(
                        statusIcon,
                        null,
                        null,
                        null
                    )
                } else {
                    setCompoundDrawables(
                        null,
                        null,
                        statusIcon,
                        null
                    )
                }

                // Re-measures with the current size so the new icon is taken into account.
                measureMe(this.width, this.height)
                return
            }
        }
        // Reached when the icon is disabled, no config is set, or the config has no icon.
        Log.v("StatusView", "Icon is null")
    }

    /**
     * Updates the accessibility id using the provided [status]
     */
    private fun updateIconAccessibilityId(status: Int) {
        // 2 is sent, 1 delivered, -1 pending, and -2 and -3 are errors. Any other status leaves
        // the id unchanged.
        when (status) {
            StatusSent -> {
                id = R.id.sent_status_icon
            }
            StatusOk -> {
                id = R.id.delivered_status_icon
            }
            StatusBroken -> {
                id = R.id.error_status_icon
            }
            StatusError -> {
                id = R.id.error_status_icon
            }
            StatusPending -> {
                id = R.id.pending_status_icon
            }
        }
    }

    /**
     * Measures this status view with the given width and height
     * @param width to be set
     * @param height to be set
     * @param spec to be set for measure
     */
    private fun measureMe(
        width: Int,
        height: Int,
        spec: Int = MeasureSpec.UNSPECIFIED
    ) {
        val msWidth = MeasureSpec.makeMeasureSpec(width, spec)
        val msHeight = MeasureSpec.makeMeasureSpec(height, spec)
        measure(msWidth, msHeight)
    }

    /**
     * With wrap-style specs the result grows to fit the icon plus padding. For example, measured
     * width 40, which already holds the padding, icon 24 wide, drawable padding 4 and left and
     * right padding 6 each give max(40, 28 + 12). AT_MOST then caps it at the spec size. With
     * EXACTLY on both axes, the super result stands.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)

        val widthWrapContent = widthSpecMode == MeasureSpec.UNSPECIFIED ||
            widthSpecMode == MeasureSpec.AT_MOST
        val heightWrapContent = heightSpecMode == MeasureSpec.UNSPECIFIED ||
            heightSpecMode == MeasureSpec.AT_MOST

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (widthWrapContent || heightWrapContent) {
            val widthSize = MeasureSpec.getSize(widthMeasureSpec)
            val heightSize = MeasureSpec.getSize(heightMeasureSpec)

            val compoundDrawable = getStatusCompoundDrawable()
            val (drawableWidth, drawableHeight) = compoundDrawable?.let {
                val drawablePadding = compoundDrawablePadding
                // Drawable padding counts only horizontally because the icon sits beside the text.
                val intrinsicDrawableWidth = it.bounds.right - it.bounds.left + drawablePadding
                val intrinsicDrawableHeight = it.bounds.bottom - it.bounds.top
                intrinsicDrawableWidth to intrinsicDrawableHeight
            } ?: 0 to 0

            var width: Int = max(measuredWidth, drawableWidth + paddingRight + paddingLeft)
            var height: Int = max(measuredHeight, drawableHeight + paddingBottom + paddingTop)

            if (widthSpecMode == MeasureSpec.AT_MOST) {
                width = width.coerceAtMost(widthSize)
            }
            if (heightSpecMode == MeasureSpec.AT_MOST) {
                height = height.coerceAtMost(heightSize)
            }
            setMeasuredDimension(width, height)
        }
    }

    /**
     * Sets the internal [status] to the `StatusIconConfig` if available and show the
     * status's icon.
     * @param status to be modified
     */
    override fun setStatus(status: Int, statusText: String?) {
        // Text is applied even without a config. The icon and id change only when a config exists.
        setText(statusText)
        statusIconConfig?.apply {
            // Passes the status to the config before its icon is read.
            this.status = status
            updateIconStatus()
            updateIconAccessibilityId(status)
        }
    }

    /**
     * compoundDrawables holds left, top, right and bottom, so 0 is left and 2 is right.
     */
    private fun getStatusCompoundDrawable(): Drawable? {
        return if (alignment == Gravity.START) {
            compoundDrawables[0]
        } else
            compoundDrawables[2]
    }

    /**
     * Enable visibility of the [StatusView]. Updates and invalidates
     * the object to reflect latest visibility change.
     *
     * @param enable sets true to enable and false to disable the view.
     */
    override fun enableStatus(enable: Boolean) {
        isEnabled = enable
    }

    /**
     * Disabling hides the view (GONE) and drops both text and icon. isEnabled is derived from
     * these two flags, not from the View state.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        enableText = enabled
        enableIcon = enabled
        visibility = if (!enabled) GONE else VISIBLE
    }

    /**
     * Ensure component status is enabled or not.
     * @return true if a either a status text or icon is available.
     */
    override fun isEnabled() = enableIcon || enableText

    /**
     * Clears internal icons information and resets
     * remaining spaces to zero.
     */
    override fun clear() {
        clearCompoundDrawables()

        // Forces a 0x0 measurement so the cleared view takes no space.
        measureMe(
            0,
            0,
            MeasureSpec.EXACTLY
        )
    }

    /**
     * Loads from the receiving typed array using the resource [resId]
     * @param resId to be obtain from the typed array
     * @return Drawable or null if not available.
     */
    private fun loadIcon(containerStatusStyle: TypedArray, resId: Int): Drawable? {
        // -1 marks an unset attribute and yields null.
        val id = containerStatusStyle.getResourceId(resId, -1)
        return if (id != -1) ContextCompat.getDrawable(context, id) else null
    }
}
