/*
 * Turns simplified Markdown in a SpannableStringBuilder into styled spans. applyFormat runs a
 * fixed pipeline. First the detector yields every candidate delimiter pair, escape and link as a
 * FormatPlan. Plans that invalidate themselves or lose to another plan are then dropped. Delimiter
 * characters are optionally deleted, with plan borders shifted down to match. Finally the
 * surviving plans attach their spans. clearFormat undoes the styling by removing only spans that
 * implement MarkdownSpan.
 */
package com.daldario.cloud.ui.views.formatter.markdown

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.util.Log
import com.daldario.cloud.ui.views.formatter.TextFormatter
import com.daldario.cloud.ui.views.formatter.markdown.span.MarkdownBackgroundColorSpan
import com.daldario.cloud.ui.views.formatter.markdown.span.MarkdownSpan
import com.daldario.cloud.ui.views.formatter.markdown.span.MarkdownStrikethroughSpan
import com.daldario.cloud.ui.views.formatter.markdown.span.MarkdownStyleSpan
import com.daldario.cloud.ui.views.formatter.markdown.span.MarkdownTypefaceSpan

/**
 * Format text containing simplified Markdown syntax.
 */
open class MarkdownFormatter(
    private val options: MarkdownFormatterOptions = MarkdownFormatterOptions(),
    private val detector: MarkdownFormattingDetector = MarkdownFormattingDetector(),
    private val logging: Boolean = false
) : TextFormatter {

    companion object {
        private const val LOG_TAG = "MarkdownFormatter"
    }

    /**
     * Spans are set last so their indices refer to the text after delimiter removal. Removal must
     * follow pruning, or characters claimed by rejected candidates would be deleted too.
     */
    override fun applyFormat(spannable: SpannableStringBuilder) {
        val plans = applyRegexPatterns(spannable)
        removeInvalidatedPlans(spannable, plans)

        if (options.removeDelimiters) {
            removeFormattingCharacters(spannable, plans)
        }
        setSpans(spannable, plans)
    }

    /**
     * Collects all candidates without resolving overlaps. A range plan runs from the first
     * character of its opening delimiter to the last character of its closing one. Each backslash
     * becomes an escape plan at its own index.
     */
    private fun applyRegexPatterns(text: CharSequence): MutableList<FormatPlan> {
        val plans = mutableListOf<FormatPlan>()
        detector.detectSingle(text, "\\\\") { match ->
            plans.add(EscapeFormatPlan(match.range.first))
        }
        detector.detectRange(text, "\\*") { match ->
            plans.add(SimpleFormatPlan(match.range.first, match.range.last, MarkdownStyleSpan(Typeface.BOLD)))
        }
        detector.detectRange(text, "_") { match ->
            plans.add(SimpleFormatPlan(match.range.first, match.range.last, MarkdownStyleSpan(Typeface.ITALIC)))
        }
        detector.detectRange(text, "~") { match ->
            plans.add(SimpleFormatPlan(match.range.first, match.range.last, MarkdownStrikethroughSpan()))
        }
        if (options.applyHighlight) {
            detector.detectRange(text, "==") { match ->
                plans.add(
                    SimpleFormatPlan(
                        match.range.first,
                        match.range.last,
                        MarkdownBackgroundColorSpan(Color.argb(255, 190, 255, 231)),
                        2
                    )
                )
            }
        }

        detector.detectRange(text, "```") { match ->
            plans.add(CodeBlockFormatPlan(match.range.first, match.range.last, options.codeBlockParagraphAlignment))
        }
        detector.detectRange(text, "`") { match ->
            plans.add(InlineCodeFormatPlan(match.range.first, match.range.last, MarkdownTypefaceSpan(false)))
        }
        // For "[ab](u)" the match is 0..6 and group 1 ends at 2, so the label end is 3 (the ']').
        // The URL group starts at 5, the match ends at 6 (the ')'), and group 2's text becomes the
        // link target.
        detector.detectUrl(text) { match ->
            plans.add(
                LinkFormatPlan(
                    match.range.first,
                    match.groups[1]!!.range.last + 1,
                    match.groups[2]!!.range.first,
                    match.range.last,
                    match.groupValues[2]
                )
            )
        }
        return plans
    }

    private fun removeInvalidatedPlans(text: CharSequence, plans: MutableList<FormatPlan>) {
        // Plans that are not RangeFormatPlan sort first. Range plans follow, ordered by start
        // index and, on ties, by end index.
        plans.sortWith { o1, o2 ->
            when {
                (o1 !is RangeFormatPlan) -> if (o2 !is RangeFormatPlan) 0 else -1
                (o2 !is RangeFormatPlan) -> 1
                else -> (o1.startIndex - o2.startIndex).takeIf { it != 0 } ?: (o1.endIndex - o2.endIndex)
            }
        }
        logPlans(plans, "Plans found")
        var i = 0
        while (i < plans.size) {
            val current = plans[i]
            if (current.invalidateSelf(text)) {
                // Decrementing i cancels the i++ below, so the plan that shifted into this slot is
                // checked next.
                plans.remove(current)
                i--
                // ready to next plan
            } else {
                var j = 0
                while (j < plans.size) {
                    val other = plans[j]
                    if (current != other && current.invalidateOther(other)) {
                        plans.remove(other)
                        // Removing an element before current shifts current down one slot, so i
                        // follows it.
                        if (j < i) {
                            i--
                        }
                        // The next element moved into slot j, so j steps back to examine it.
                        j--
                    }
                    j++
                }
            }
            i++
        }
        logPlans(plans, "Plans remained after invalidation")
    }

    private fun logPlans(plans: List<FormatPlan>, title: String) {
        if (logging) {
            Log.d(LOG_TAG, title)
            plans.forEach { Log.d(LOG_TAG, it.toString()) }
        }
    }

    private fun removeFormattingCharacters(spannable: SpannableStringBuilder, plans: MutableList<FormatPlan>) {
        var characterRemoved = false
        // Walks from the end so a deletion never shifts indices still to be visited. Each index
        // loses at most one character, and the first plan claiming it wins.
        for (i in spannable.length downTo 0) {
            characterRemoved = false
            for (plan in plans) {
                if (plan.isCharacterForRemove(i, spannable.length)) {
                    spannable.delete(i, i + 1)
                    characterRemoved = true
                    break
                }
            }
            if (characterRemoved) {
                // Range borders above the deleted index move down one, so plans keep addressing
                // the same characters.
                plans.forEach { if (it is RangeFormatPlan) it.decreaseBorderAbove(i) }
                logPlans(plans, "Plans after char at $i was removed")
            }
        }
    }

    private fun setSpans(spannable: SpannableStringBuilder, plans: List<FormatPlan>) {
        plans.forEach { if (it is RangeFormatPlan) it.setSpan(spannable) }
    }

    override fun clearFormat(spannable: SpannableStringBuilder) {
        // Spans from other sources are left on the text.
        spannable.getSpans(0, spannable.length, Object::class.java).filter { it is MarkdownSpan }
            .forEach(spannable::removeSpan)
    }
}
