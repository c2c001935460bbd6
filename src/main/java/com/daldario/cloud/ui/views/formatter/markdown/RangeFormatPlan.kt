/*
 * Models a markdown range whose opening and closing delimiters, each delimiterLength characters
 * long, begin at startIndex and end at endIndex inclusive; spanRange holds the content between
 * them for a subclass's setSpan.
 */
package com.daldario.cloud.ui.views.formatter.markdown

import android.graphics.Point
import android.text.SpannableStringBuilder

abstract class RangeFormatPlan(
    startIndex: Int,
    var endIndex: Int,
    val delimiterLength: Int = 1
) : FormatPlan(startIndex) {

    /**
     * Starts after the opening delimiter and ends, exclusive, before the closing one: start 0, end
     * 5, length 1 gives (1, 5).
     */
    val spanRange = Point(startIndex + delimiterLength, endIndex + 1 - delimiterLength)


    abstract fun setSpan(spannable: SpannableStringBuilder)

    override fun invalidateSelf(text: CharSequence): Boolean {
        // Also invalid when the two delimiters touch with no content: start 0, end 3, length 2.
        return super.invalidateSelf(text) ||
            (startIndex + 2 * delimiterLength - 1) == endIndex
    }

    override fun isEscapeAffects(escapeIndex: Int): Boolean {
        return escapeIndex + 1 == startIndex || escapeIndex + delimiterLength == endIndex
    }

    override fun isCharacterForRemove(index: Int, textLength: Int): Boolean {
        val delimiterCharacters = (startIndex..<startIndex + delimiterLength).union(
            (endIndex - delimiterLength + 1)..endIndex
        )
        return delimiterCharacters.contains(index)
    }

    open fun decreaseBorderAbove(index: Int) {
        if (spanRange.x > index) --spanRange.x
        if (spanRange.y > index) --spanRange.y
    }
}
