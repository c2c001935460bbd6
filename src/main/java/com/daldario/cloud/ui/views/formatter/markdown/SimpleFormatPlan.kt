/*
 * Range plan that puts one caller-supplied span object on its content, inclusive at both ends. It
 * also invalidates any other range plan that starts inside this one and ends at or after this
 * one's end.
 */
package com.daldario.cloud.ui.views.formatter.markdown

import android.text.Spannable
import android.text.SpannableStringBuilder

open class SimpleFormatPlan(
    startIndex: Int,
    endIndex: Int,
    private val span: Any,
    delimiterLength: Int = 1
) : RangeFormatPlan(startIndex, endIndex, delimiterLength) {

    override fun invalidateOther(other: FormatPlan): Boolean {
        // With this plan at 2..8, another at 5..10 is invalidated, but one at 5..7 is not.
        if(other is RangeFormatPlan) {
            return other.startIndex >= startIndex && other.startIndex <= endIndex &&
                other.endIndex >= endIndex
        }
        return false
    }

    override fun setSpan(spannable: SpannableStringBuilder) {
        spannable.setSpan(span, spanRange.x, spanRange.y, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
    }

    override fun toString(): String {
        return this::class.simpleName + "(${startIndex}:${endIndex}:${span::class.simpleName}(${spanRange.x}:${spanRange.y}))"
    }
}
