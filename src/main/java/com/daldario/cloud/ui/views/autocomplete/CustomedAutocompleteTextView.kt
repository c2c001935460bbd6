/*
 * An edit text whose style, hint color and height cap come from a CustomedAutocompleteUIConfig,
 * and assigning a config applies them again through updateUI. Its text is stored in a Bundle next
 * to the base view state and restored from it. When markdown is enabled, each text change clears
 * the formatting on the editable text and applies it again.
 */
package com.daldario.cloud.ui.views.autocomplete

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.daldario.cloud.ui.utils.setStyleConfig
import com.daldario.cloud.ui.views.formatter.markdown.InputFieldMarkdownFormatter

/**
 * An [AppCompatEditText] styled by a [CustomedAutocompleteUIConfig]
 */
class CustomedAutocompleteTextView : AppCompatEditText {

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        0
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        animation = null
        // The uiConfig initializer has already run here, so the default style is applied, but the
        // hint color and height limit wait for a config assignment.
        this.setStyleConfig(uiConfig.inputStyleConfig)
    }

    /**
     * Only assignments after construction run updateUI.
     */
    var uiConfig: CustomedAutocompleteUIConfig = CustomedAutocompleteUIConfig(context)
        set(value) {
            field = value
            updateUI()
        }

    companion object {
        const val TextState = "textState"
        const val InstanceState = "instanceState"
    }

    /**
     * Ensures that the text persists.
     */
    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putParcelable(InstanceState, super.onSaveInstanceState())
        bundle.putString(TextState, text.toString())
        return bundle
    }

    /**
     * Ensures that the text persists.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            // The text is set first, then the base view gets its saved state from the Bundle. A missing text
            // entry gives null, which clears the field.
            setText(state.getString(TextState))
            super.onRestoreInstanceState(state.getParcelable(InstanceState))
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    private fun setMaxHeight() {
        val ccFragmentHeight = uiConfig.conversationFragmentHeight
        val inputFieldMaxHeightRatio = 0.15
        // A null or 0 fragment height limits the field to 4 lines. Otherwise maxHeight is 15% of
        // that height, so a height of 2000 px gives 300 px.
        if (ccFragmentHeight == null || ccFragmentHeight == 0) maxLines =
            4 else maxHeight =
            (ccFragmentHeight * inputFieldMaxHeightRatio).toInt()
    }

    private fun updateUI() {
        uiConfig.run {
            this@CustomedAutocompleteTextView.setStyleConfig(inputStyleConfig)
            setMaxHeight()
            setHintTextColor(hintColor)
        }
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        // uiConfig is still unset while the super constructor runs
        uiConfig?.run {
            if (uiConfig.markdownEnabled) {
                (text as? SpannableStringBuilder)?.apply {
                    // The whole text is cleared and formatted again on every change, so the spans
                    // follow the current text.
                    InputFieldMarkdownFormatter.clearFormat(this)
                    InputFieldMarkdownFormatter.applyFormat(this)
                }
            }
        }
    }
}
