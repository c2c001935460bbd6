/*
 * A LinearLayout that inflates the spinner layout as its child and tints its indeterminate
 * ProgressBar from a ProgressSpinnerConfig; each assignment to uiConfig reapplies the tint at
 * once.
 */
package com.daldario.cloud.ui.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar

import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.structure.configuration.ProgressSpinnerConfig

class ProgressSpinnerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ProgressSpinnerViewProvider {

    /**
     * Inflated without attaching so that init can add it explicitly; spinner is looked up in it
     * before that happens.
     */
    private val customView: View =
        LayoutInflater.from(context).inflate(R.layout.progress_spinner_view, this, false)

    private val spinner: ProgressBar = customView.findViewById(R.id.progress_spinner)
    override var uiConfig: ProgressSpinnerConfig? = null
        set(value) {
            field = value
            updateUI()
        }

    override val view: View
        get() = this

    init {
        addView(customView)
    }

    private fun updateUI() {
        uiConfig?.run {
            // A null spinnerColor clears the tint list, while a null uiConfig skips this block and
            // leaves the last tint in place.
            spinner.indeterminateTintList = spinnerColor?.let { ColorStateList.valueOf(it) }
        }
    }
}
