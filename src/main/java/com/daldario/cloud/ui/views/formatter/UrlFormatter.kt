/*
 * Turns email addresses, web addresses and phone numbers in a spannable into URLSpan links, and
 * can remove all URLSpans again. Each pattern is scanned in turn, and a match gets a link only if
 * no URLSpan already intersects its range. Because of this, the order of the passes decides which
 * pattern claims overlapping text.
 */
package com.daldario.cloud.ui.views.formatter

import android.telephony.PhoneNumberUtils
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.URLSpan
import android.util.Patterns

import java.util.regex.Pattern

class UrlFormatter : TextFormatter {
    companion object {
        private const val PHONE_SEP = """[\s()\-/]*"""
        // Matches numbers starting with "+" (6 to 13 digits), numbers starting with "00"
        // (7 to 13 further digits) and other numbers of 7 to 14 digits, each digit optionally
        // preceded by separators.
        private val PHONE_PATTERN = Pattern.compile(
            "(?<!\\d)(?:" +
                "\\+" + PHONE_SEP + "(?:" + PHONE_SEP + """\d){6,13}""" + "|" +
                "00" + PHONE_SEP + "(?:" + PHONE_SEP + """\d){7,13}""" + "|" +
                "(?<![+])(?![\\s()\\-/]*00)(?:" + PHONE_SEP + """\d){7,14}""" +
                """)(?!\d)"""
        )
    }

    /**
     * Emails are linked first, so a web-address match inside an already linked email is skipped.
     * Phone numbers go last, and their digits are normalized into a tel: URI.
     */
    override fun applyFormat(spannable: SpannableStringBuilder) {
        applyOnPattern(spannable, Patterns.EMAIL_ADDRESS) { url -> "mailto:$url" }
        applyOnPattern(spannable, Patterns.WEB_URL) { url -> url }
        applyOnPattern(spannable, PHONE_PATTERN) { url ->
            "tel:${PhoneNumberUtils.normalizeNumber(url)}"
        }
    }

    private fun applyOnPattern(
        spannable: Spannable,
        pattern: Pattern,
        url: (groupValue: String) -> String
    ) {
        val matcher = pattern.matcher(spannable)

        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()

            // Spans that were present before applyFormat ran also block a match. The whole match,
            // not a capture group, is passed to the url mapping.
            if (isRangeNotSpanned(spannable, start, end)) {
                val matchedGroup = matcher.group()
                val urlSpan = URLSpan(url.invoke(matchedGroup))
                spannable.setSpan(
                    urlSpan,
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    private fun isRangeNotSpanned(spannable: Spannable, start: Int, end: Int): Boolean {
        val spans = spannable.getSpans(
            start,
            end,
            URLSpan::class.java
        )

        return spans.size == 0
    }

    /**
     * Removes every URLSpan in the text, including any that this formatter did not add.
     */
    override fun clearFormat(spannable: SpannableStringBuilder) {
        val spans = spannable.getSpans(
            0,
            spannable.length,
            URLSpan::class.java
        )

        spans.forEach { span -> spannable.removeSpan(span) }
    }
}
