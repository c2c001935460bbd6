package com.daldario.cloud.ui.views.autocomplete

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.databinding.AutocompleteViewBinding
import com.daldario.cloud.ui.utils.findOptionalIncSelf

/**
 * AutocompleteView is a customizable view that allows users to input data with auto-completion functionality.
 * It can be configured to display a back button and apply custom UI configurations.
 */
open class AutocompleteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with this view as root attaches the layout directly inside the FrameLayout.
     */
    protected var binding: AutocompleteViewBinding =
        AutocompleteViewBinding.inflate(LayoutInflater.from(context), this)
    private var imageBack: ImageView? = null

    /**
     * Moves the cursor to the end of whatever text the input holds when it runs.
     */
    val runnable = Runnable {
        binding.inputView.setSelection(text.length)
    }

    /**
     * The UI configuration for the AutocompleteView.
     * Changing this property updates the UI elements with the specified configuration.
     */
    open var uiConfig: AutocompleteViewUIConfig = AutocompleteViewUIConfig(context)
        set(value) {
            field = value
            binding.inputView.uiConfig = uiConfig
            binding.inputContainer.uiConfig = uiConfig
            updateUI()
        }

    var text: CharSequence
        get() = binding.inputView.text.toString()
        set(value) {
            applyText(value)
        }

    init {
        // Sets default params only when none are set; updateUI later casts layoutParams to
        // MarginLayoutParams, which LinearLayout.LayoutParams satisfies.
        if (layoutParams == null) {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        // Initialize the imageBack view
        imageBack = findOptionalIncSelf<ImageView>(R.id.back_image)?.apply {
            // Replaces the layout id with a generated one, so later lookups by R.id.back_image no
            // longer find this view.
            id = ViewCompat.generateViewId()
        }

    }

    /**
     * Cancels any pending cursor move first, so repeated calls leave only one queued, then moves
     * the cursor 10 ms after the new text is set.
     */
    private fun applyText(value: CharSequence) {
        with(binding.inputView) {
            removeCallbacks(runnable)
            setText(value)
            postDelayed(runnable, 10)
        }
    }


    /**
     * Updates the UI elements based on the current UI configuration.
     */
    protected open fun updateUI() {
        // Applied only with exactly four values, in setPadding order: left, top, right, bottom.
        uiConfig.padding.takeIf { it.size == 4 }?.let { paddings ->
            binding.inputViews.setPadding(paddings[0], paddings[1], paddings[2], paddings[3])
        }
        // Throws ClassCastException if the current layoutParams are not MarginLayoutParams.
        uiConfig.margin.takeIf { it.size == 4 }?.let { margins ->
            (layoutParams as MarginLayoutParams).setMargins(
                margins[0],
                margins[1],
                margins[2],
                margins[3]
            )
        }
        binding.inputView.uiConfig = uiConfig
        binding.inputContainer.uiConfig = uiConfig
    }
}
