/*
 * Inline code plan that rejects itself when a character next to startIndex or endIndex is a
 * backtick. Indices outside the text count as no backtick.
 */
package com.daldario.cloud.ui.views.formatter.markdown

import kotlin.text.getOrNull

internal class InlineCodeFormatPlan(
    startIndex: Int,
    endIndex: Int,
    span: Any,
    delimiterLength: Int = 1
) : CodeFormatPlan(startIndex, endIndex, span, delimiterLength) {
    override fun invalidateSelf(text: CharSequence): Boolean =
        text.getOrNull(startIndex - 1) == '`' ||
            text.getOrNull(startIndex + 1) == '`' ||
            text.getOrNull(endIndex - 1) == '`' ||
            text.getOrNull(endIndex + 1) == '`'
}
