/*
 * Markdown formatter preset with block alignment, highlighting and delimiter removal all switched
 * off.
 */
package com.daldario.cloud.ui.views.formatter.markdown

internal object InputFieldMarkdownFormatter : MarkdownFormatter(
    MarkdownFormatterOptions(
        codeBlockParagraphAlignment = false,
        applyHighlight = false,
        removeDelimiters = false
    )
)
