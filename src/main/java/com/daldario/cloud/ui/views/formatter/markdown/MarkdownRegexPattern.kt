package com.daldario.cloud.ui.views.formatter.markdown

object MarkdownRegexPattern {
    /**
     * A character class holding one backslash.
     */
    const val ESCAPE_CHARACTER = "[\\\\]"
    val BOLD = simplePattern("\\*")
    val ITALIC = simplePattern("_")
    val STRIKETHROUGH = simplePattern("~")
    val HIGHLIGHT = simplePattern("==")
    val INLINE_CODE = simplePattern("`")
    val INLINE_CODE_ESCAPED = codePattern("`")
    val CODE_BLOCK = simplePattern("```")
    val CODE_BLOCK_ESCAPED = codePattern("```")
    const val LINK = "\\[(.+)\\]\\((.+)\\)"

    /*
    Creates pattern to detect text which starts and ends with delimiter
    @param delimiter of the formatting with escape characters
    @return regex string
     */
    private fun simplePattern(delimiter: String) = "$delimiter(.+)$delimiter"

    /*
    Creates pattern to detect text which starts with delimiter and ends with escaped.
    This pattern is required for removing escape characters from delimiters end.
     Default pattern will not detect this case `text\`
    @param delimiter of the formatting without escape characters
    @return regex string
     */
    private fun codePattern(delimiter: String) = "$delimiter(.+)\\\\$delimiter"
}
