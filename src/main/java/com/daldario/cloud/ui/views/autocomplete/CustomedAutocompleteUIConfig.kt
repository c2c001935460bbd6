/*
 * Holds the input text style, background, hint color, optional conversation fragment height and
 * markdown flag that the autocomplete text view and frame read. A config is built either from
 * resource defaults through a Context or by copying another config.
 */
package com.daldario.cloud.ui.views.autocomplete

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.structure.configuration.StyleConfig

open class CustomedAutocompleteUIConfig {
    var inputStyleConfig: StyleConfig
    var textViewBackground: Drawable
    var hintColor: Int
    /**
     * Null means unknown, and the text view then falls back to a four-line limit.
     */
    var conversationFragmentHeight: Int? = null
    var markdownEnabled: Boolean = false

    constructor(context: Context) {
        inputStyleConfig =
            StyleConfig(
                context.resources.getInteger(R.integer.autocomplete_input_text_size),
                ContextCompat.getColor(context, R.color.autocomplete_input),
                Typeface.DEFAULT
            )
        // Transparent by default, so the frame shows no visible background until a config sets
        // one.
        textViewBackground = ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent))
        hintColor = ContextCompat.getColor(context, R.color.autocomplete_hint)
    }

    /**
     * The copy shares the source's StyleConfig and Drawable instances and leaves
     * conversationFragmentHeight null.
     */
    constructor(uiConfig: CustomedAutocompleteUIConfig) {
        this.inputStyleConfig = uiConfig.inputStyleConfig
        this.textViewBackground = uiConfig.textViewBackground
        this.hintColor = uiConfig.hintColor
        this.markdownEnabled = uiConfig.markdownEnabled
    }
}
