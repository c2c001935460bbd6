/*
 * A send button whose enabled, clickable and selected flags follow an input state: changeState
 * runs a requested state through the optional onStateChange hook and hands the result to
 * applyState, which updates the view only when the state changes or is forced. Its drawable and
 * content description come from XML attributes at construction and can later be replaced by
 * setUIConfig.
 */
package com.daldario.cloud.ui.views

import android.app.ActionBar
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.Log
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat

import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.components.InputCmpState
import com.daldario.cloud.ui.components.InputControllersHandler
import com.daldario.cloud.ui.components.SendUIConfig
import com.daldario.cloud.ui.utils.toLocalizedSpannable

open class SendView @JvmOverloads constructor(
    context: Context,
    val attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatButton(context, attrs, defStyleAttr), InputControllersHandler {

    /**
     * Last applied state; applyState compares against it to skip repeated updates.
     */
    protected var state: InputCmpState = InputCmpState.None
    /**
     * Optional hook that may substitute the state requested through changeState; when null the
     * requested state is used unchanged.
     */
    override var onStateChange: ((InputCmpState) -> InputCmpState)? = null
    /**
     * Backs isViewEnabled and is kept apart from the View's own enabled flag.
     */
    private var viewEnabled: Boolean = false


    init {
        id = R.id.send_button
        // Full-size layout params are set only when none are present yet.
        if (layoutParams == null) {
            layoutParams = ActionBar.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        applyAttributes(attrs)
        // Forced, because state already starts as None and an unforced call would return before
        // onNone runs.
        changeState(InputCmpState.None, true)
        // Read after onNone has disabled the button, so with the base onNone this starts false.
        viewEnabled = isEnabled
    }

    private fun applyAttributes(attrs: AttributeSet? = null) {
        val typedArray = attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.SendView, 0, 0)
        }
        // With null attrs the typed array is null and applySendAttributes does nothing; any
        // exception while reading is logged and the array is still recycled in finally.
        try {
            applySendAttributes(typedArray)
        } catch (e: Exception) {
            Log.d("", "")
        } finally {
            typedArray?.recycle()
        }
    }

    /**
     * Example: Send while already Send returns early unless forced; Idle is stored, then onIdle
     * immediately applies None, so the button ends disabled in state None.
     */
    override fun applyState(icState: InputCmpState, forceState: Boolean) {
        if (forceState || state != icState)
            state = icState
        else return
        when (this.state) {
            InputCmpState.Idle -> onIdle()
            InputCmpState.Send -> onSend()
            else -> onNone()
        }
    }

    protected fun changeState(icState: InputCmpState, forceState: Boolean = false) {
        val finalState = onStateChange?.invoke(icState) ?: icState
        applyState(finalState, forceState)
    }

    protected open fun onNone() {
        visibility = View.VISIBLE
        isEnabled = false
        isSelected = false
        isClickable = false
        requestLayout()
    }

    /**
     * Calls applyState directly, so this None bypasses the onStateChange hook.
     */
    protected open fun onIdle() {
        applyState(InputCmpState.None)
    }

    protected open fun onSend() {
        visibility = View.VISIBLE
        isEnabled = true
        isSelected = false
        isClickable = true
        requestLayout()
    }

    /**
     * Replaces the XML content description with the localized text; the end drawable changes only
     * when sendImage is non-null, otherwise the XML one stays.
     */
    override fun setUIConfig(config: SendUIConfig) {
       contentDescription =  config.sendContentDescription.toLocalizedSpannable(config.activeConfigLanguage)
        config.sendImage?.let {
            setCompoundDrawablesWithIntrinsicBounds(
                null, null, it, null
            )
        }
    }

    private fun applySendAttributes(
        styledAttrs: TypedArray?,
    ) {
        if (styledAttrs != null) {
            // Falls back to send_2_selector when the attribute is unset, so the end drawable is
            // set even without it.
            val buttonBackground = styledAttrs.getResourceId(
                R.styleable.SendView_sendDrawable,
                R.drawable.send_2_selector
            )
            if (buttonBackground != -1) {
                val drawable = ContextCompat.getDrawable(context, buttonBackground)
                // Only the right-hand compound slot is filled; left, top and bottom are cleared.
                setCompoundDrawablesWithIntrinsicBounds(
                    null, null, drawable, null
                )

            }
            // send_cd wins over android:hint; with neither, the description becomes null.
            contentDescription =
                styledAttrs.getString(R.styleable.SendView_send_cd)
                    ?: styledAttrs.getString(R.styleable.SendView_android_hint)
        }
    }

    override fun setSendClickListener(clickListener: OnClickListener?) {
        setOnClickListener(clickListener)
    }

    override fun clear() {
        setSendClickListener(null)
    }

    override fun pause() {
        Log.v("sendView", "pause:")
        // Goes through changeState, so the hook can still alter the passive state derived from the
        // current one.
        changeState(InputCmpState.getPassiveState(state))
    }

    /**
     * Independent of isEnabled: the setter only marks the button selected while disabled, and a
     * later onNone or onSend resets isSelected to false.
     */
    override var isViewEnabled: Boolean
        get() = viewEnabled
        set(value) {
            viewEnabled = value
            isSelected = !value
        }

    override val view: View?
        get() = this
}
