/*
 * Wraps an inflated layout holding one button inside a LinearLayout and exposes it through the
 * provider interface. Construction adds that layout, hides the keyboard and installs a click
 * listener that calls whatever callback is stored when the click happens. update fills in the
 * button text and callback from the data, while assigning uiConfig restyles the button.
 */
package com.daldario.cloud.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatButton

import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.structure.configuration.CustomViewConfig
import com.daldario.cloud.ui.utils.hideKeyboard
import com.daldario.cloud.ui.utils.setStyleConfig

class ChatBottomButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ChatBottomButtonViewProvider {
    /**
     * Inflated without attaching, then added in init.
     */
    private val customView: View = LayoutInflater.from(context).inflate(R.layout.custom_view, this, false)
    private val customButton: AppCompatButton = customView.findViewById(R.id.custom_button)

    init {
        addView(customView)
        context.hideKeyboard(this)
        setClickListener()
    }

    /**
     * The listener reads this at click time, so later assignments take effect.
     */
    override var onButtonClicked: (() -> Unit)? = null
    /**
     * Each assignment restyles the button. A null config changes nothing.
     */
    override var uiConfig: CustomViewConfig? = null
        set(value) {
            field = value
            updateUI()
        }

    override fun update(data: ChatBottomButtonViewData) {
        // Runs the interface's default update before setting this view's own fields.
        super.update(data)
        customButton.text = data.buttonText
        // This replaces any callback assigned earlier.
        onButtonClicked = data.onButtonClicked
    }

    /**
     * Returns the whole layout, not just the inflated child.
     */
    override val view: View get() = this

    private fun updateUI() {
        // Each part of the config is optional and skipped when null; the background is applied
        // after the style, so it wins over any background the style sets.
        uiConfig?.let { config ->
            config.styleConfig?.let {
                customButton.setStyleConfig(it)
            }
            config.uiBackground?.let {
                customButton.background = it
            }
        }
    }

    private fun setClickListener() {
        customButton.setOnClickListener {
            onButtonClicked?.invoke()
        }
    }
}
