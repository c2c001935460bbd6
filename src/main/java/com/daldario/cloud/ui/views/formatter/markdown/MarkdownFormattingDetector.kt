/*
 * Finds Markdown candidates by regex and reports each through a callback, leaving conflict
 * resolution to the caller. Single and URL detection forward real regex matches. Range detection
 * builds synthetic matches for every pair of delimiter occurrences.
 */
package com.daldario.cloud.ui.views.formatter.markdown

class MarkdownFormattingDetector {

    fun detectSingle(sourceText: CharSequence, delimiter: String, onMatch: (MatchResult) -> Unit) {
        Regex(delimiter, RegexOption.DOT_MATCHES_ALL).findAll(sourceText)
            .forEach { onMatch(it) }
    }

    fun detectRange(sourceText: CharSequence, delimiter: String, onMatch: (MatchResult) -> Unit) {
        val delimiterMatches = Regex(delimiter, RegexOption.DOT_MATCHES_ALL)
            .findAll(sourceText)
            .toList()

        // Every pair i<j is reported, not only neighbours. Delimiters at 0, 2 and 4 in "*a*b*"
        // give 0..2, 0..4 and 2..4.
        delimiterMatches.forEachIndexed { i, startDelimiter ->
            ((i + 1) until delimiterMatches.size).forEach { j ->
                object : MatchResult {
                    override val range: IntRange
                        get() = IntRange(
                            startDelimiter.range.first,
                            delimiterMatches[j].range.last
                        )
                    override val value: String
                        get() = sourceText.substring(range)
                    // Synthetic matches carry only range and value, and reading groups,
                    // groupValues or next throws.
                    override val groups: MatchGroupCollection
                        get() = throw UnsupportedOperationException()
                    override val groupValues: List<String>
                        get() = throw UnsupportedOperationException()
                    override fun next(): MatchResult? {
                        throw UnsupportedOperationException()
                    }
                }.also(onMatch)
            }
        }
    }

    fun detectUrl(sourceText: CharSequence, onMatch: (MatchResult) -> Unit) {
        // The label may hold one level of nested [..] and the URL one level of nested (..). These
        // are captured as groups 1 and 2.
        Regex("\\[((?:[^\\[\\]]|\\[[^\\]]*\\])*)\\]\\(((?:[^()]|\\([^()]*\\))*)\\)", RegexOption.DOT_MATCHES_ALL)
            .findAll(sourceText)
            .forEach { onMatch(it) }
    }

    companion object {
        private fun matchGroupOf(source: CharSequence, range: IntRange) =
            MatchGroup(source.substring(range), range)
    }
}
