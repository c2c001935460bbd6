/*
 * Plans a code block whose delimiters are three characters long. With paragraph alignment off, it
 * defers to the base code plan for character removal and sets only a monospace typeface span. With
 * alignment on, it marks the delimiter characters for removal by its own rules. It also overwrites
 * the separators around the block with blank lines and adds a code block span before the typeface
 * span.
 */
package com.daldario.cloud.ui.views.formatter.markdown

import android.text.SpannableStringBuilder
import android.text.Spanned

import com.daldario.cloud.ui.views.formatter.markdown.span.MarkdownCodeBlockSpan
import com.daldario.cloud.ui.views.formatter.markdown.span.MarkdownTypefaceSpan

internal class CodeBlockFormatPlan(
    startIndex: Int,
    endIndex: Int,
    private val codeBlockParagraphAlignment: Boolean
) : CodeFormatPlan(startIndex, endIndex, Unit, 3) {

    override fun isCharacterForRemove(index: Int, textLength: Int): Boolean {
        if (codeBlockParagraphAlignment) {
            // At the very start of the text, all three opening characters are removed; elsewhere
            // only startIndex is. For example, startIndex 0 gives {0,1,2}.
            val openDelimiters =
                if (startIndex == 0) (0..delimiterLength - 1).toSet() else setOf(startIndex)
            // When the block ends the text, the last three characters are removed. For example,
            // textLength 10 and endIndex 9 give {7,8,9}; otherwise only endIndex is removed.
            val closeDelimiters =
                if (endIndex + 1 >= textLength && endIndex - delimiterLength + 1 <= textLength) {
                    (endIndex - delimiterLength + 1..endIndex).toSet()
                } else {
                    setOf(endIndex)
                }

            return openDelimiters.union(closeDelimiters).contains(index)
        }

        return super.isCharacterForRemove(index, textLength)
    }

    override fun setSpan(spannable: SpannableStringBuilder) {
        if (codeBlockParagraphAlignment) {

            // Unless the span starts the text, two characters before it become newlines. Replacing
            // two characters with two keeps the length, so spanRange stays valid.
            if (spanRange.x != 0) {
                spannable.replace(
                    spanRange.x - 2,
                    spanRange.x,
                    "\n\n"
                )
            }

            // Only done when the text continues past the two overwritten characters.
            if (spanRange.y + 2 < spannable.length) {
                spannable.replace(
                    spanRange.y,
                    spanRange.y + 2,
                    "\n\n"
                )
            }

            setSpan(spannable, MarkdownCodeBlockSpan())
        }

        setSpan(spannable, MarkdownTypefaceSpan(true))
    }

    private fun setSpan(spannable: SpannableStringBuilder, span: Any) {
        spannable.setSpan(
            span,
            spanRange.x,
            spanRange.y,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
    }
}
