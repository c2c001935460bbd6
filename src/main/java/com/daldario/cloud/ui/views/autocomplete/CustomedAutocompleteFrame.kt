/*
 * A LinearLayout that takes its background drawable from a CustomedAutocompleteUIConfig and
 * applies it again whenever a new config is assigned.
 */
package com.daldario.cloud.ui.views.autocomplete

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A [LinearLayout] whose background follows its [uiConfig]
 */
class CustomedAutocompleteFrame @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(
    context,
    attrs,
    defStyleAttr
) {

    /**
     * The default config from this initializer never passes through the setter, so the background
     * is only applied on the first assignment.
     */
    var uiConfig: CustomedAutocompleteUIConfig = CustomedAutocompleteUIConfig(context)
        set(value) {
            field = value
            updateUI()
        }

    private fun updateUI() {
        this.background = uiConfig.textViewBackground
    }
}
