/*
 * Plans a markdown link of the form [label](url) from four positions: link start, label end, url
 * start and endIndex. It marks the start character and every character from labelEndIndex through
 * endIndex for removal. It then attaches a link span carrying the url with its escape backslashes
 * stripped.
 */
package com.daldario.cloud.ui.views.formatter.markdown

import android.text.SpannableStringBuilder
import android.text.Spanned

import com.daldario.cloud.ui.views.formatter.markdown.span.MarkdownURLSpan

internal class LinkFormatPlan(
    startIndex: Int,
    private val labelEndIndex: Int,
    private val urlStartIndex: Int,
    endIndex: Int,
    url: String
) : RangeFormatPlan(startIndex, endIndex) {

    private val url: String = removeEscapeCharactersFromUrl(url)

    init {
        // Widens the inherited span range by one character on each side before any span is set.
        spanRange.x -= 1
        spanRange.y += 1
    }

    override fun isEscapeAffects(escapeIndex: Int): Boolean =
        (escapeIndex + 1 == startIndex || escapeIndex + 1 == labelEndIndex || escapeIndex + 1 == urlStartIndex)

    /**
     * Invalidates an escape one character before endIndex, and any range plan that starts or ends
     * strictly inside the url part, so no other formatting applies within the url.
     */
    override fun invalidateOther(other: FormatPlan): Boolean =
        (other is EscapeFormatPlan && other.startIndex + 1 == endIndex) ||
            (
                other is RangeFormatPlan && (
                    (other.startIndex > urlStartIndex && other.startIndex < endIndex) ||
                        (other.endIndex > urlStartIndex && other.endIndex < endIndex)
                    )
                )

    override fun isCharacterForRemove(index: Int, textLength: Int): Boolean {
        // For example, startIndex 0, labelEndIndex 4 and endIndex 10 remove 0 and 4 through 10,
        // leaving label characters 1 to 3.
        val delimiterCharacters = listOf(startIndex).union(labelEndIndex..endIndex)
        return delimiterCharacters.contains(index)
    }

    override fun setSpan(spannable: SpannableStringBuilder) {
        spannable.setSpan(
            MarkdownURLSpan(url),
            spanRange.x,
            spanRange.y,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
    }

    /**
     * Remove escape characters from the url, keeping a trailing escape character.
     * For example:
     * [abc](https\://host.example) -> https://host.example
     * [abc](https://host.example\\) -> https://host.example\
     */
    private fun removeEscapeCharactersFromUrl(originalUrl: String): String =
        if (originalUrl.endsWith("\\")) originalUrl.replace("\\", "") + "\\" else originalUrl.replace("\\", "")

    override fun toString(): String =
        "${LinkFormatPlan::class.simpleName}([$startIndex:$labelEndIndex]($urlStartIndex:$endIndex):$url:[${spanRange.x}:${spanRange.y}])"
}
