/*
 * Switches for highlighting, delimiter removal and code block paragraph alignment.
 */
package com.daldario.cloud.ui.views.formatter.markdown

data class MarkdownFormatterOptions(
    val applyHighlight: Boolean = true,
    val removeDelimiters: Boolean = true,
    val codeBlockParagraphAlignment: Boolean = true
)
