/*
 * Shows a placeholder when no chat is available: a label and a button to start a new one. The
 * content comes from update(NoAvailableChatViewData), and the styling comes from uiConfig.
 */
package com.daldario.cloud.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Button

import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.structure.configuration.NoAvailableChatConfig
import com.daldario.cloud.ui.utils.hideKeyboard
import com.daldario.cloud.ui.utils.setStyleConfig

class NoAvailableChatView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), NoAvailableChatViewProvider {

    private val customView: View
    private val labelTextView: TextView
    private val startNewButton: Button

    override var uiConfig: NoAvailableChatConfig? = null
        set(value) {
            field = value
            updateUI()
        }

    private var onButtonClicked: ((View) -> Unit)? = null

    init {
        // The layout is inflated without being attached and then added once, so this frame holds
        // exactly one child.
        customView = LayoutInflater.from(context).inflate(R.layout.no_available_chat_view, this, false)
        labelTextView = customView.findViewById(R.id.labelTextView)
        startNewButton = customView.findViewById(R.id.startNewButton)
        addView(customView)
        // The keyboard is dismissed as soon as the placeholder is created.
        context.hideKeyboard(this)

        // The listener reads onButtonClicked when the button is clicked. A later update() can
        // therefore swap the handler without registering it again, and a null handler makes clicks
        // do nothing.
        startNewButton.setOnClickListener {
            onButtonClicked?.invoke(it)
        }
    }

    /**
     * The component's view is this frame itself, not the inflated child.
     */
    override val view: View get() = this

    override fun update(data: NoAvailableChatViewData) {
        labelTextView.text = data.labelText
        startNewButton.text = data.buttonText
        onButtonClicked = data.onButtonClicked
        // The fields are set before the interface's default update runs.
        super<NoAvailableChatViewProvider>.update(data)
    }

    private fun updateUI() {
        val config = uiConfig ?: return

        config.styleConfig?.let { startNewButton.setStyleConfig(it) }
        // The style and background both apply only to the button. The label and the frame keep
        // their own.
        config.uiBackground?.let { startNewButton.background = it }
    }
}
