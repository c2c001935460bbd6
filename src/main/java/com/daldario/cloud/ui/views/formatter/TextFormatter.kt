package com.daldario.cloud.ui.views.formatter

import android.text.SpannableStringBuilder

/**
 * Both methods change the given builder in place; clearFormat removes only the styling this
 * formatter is responsible for.
 */
interface TextFormatter {
    /**
     * Generate the [SpannableStringBuilder] relating to the associated [TextFormatter]
     * @param spannable object which represents the text on which the transformation
     * should be applied
     */
    fun applyFormat(spannable: SpannableStringBuilder)

    /**
     * Remove the related styling of this [TextFormatter] from the [SpannableStringBuilder]
     * @param spannable object which represents the text on which the transformation
     * is applied and removed
     */
    fun clearFormat(spannable: SpannableStringBuilder)
}
