/*
 * Text view whose text is selectable and which toggles its enabled state off and on each time it
 * is attached to a window.
 */
package com.daldario.cloud.ui.views

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class BubbleTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        setTextIsSelectable(true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs on every attach, so the toggle repeats after each reattachment.
        refreshUiState()
    }

    private fun refreshUiState() {
        // Toggle the enabled state to refresh the view's state
        isEnabled = false
        isEnabled = true
    }
}
