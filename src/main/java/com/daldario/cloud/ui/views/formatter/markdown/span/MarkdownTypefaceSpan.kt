/*
 * Monospace typeface span; in Compose it becomes a code block marker when codeBlock is true,
 * otherwise a SpanStyle with the monospace font family.
 */
package com.daldario.cloud.ui.views.formatter.markdown.span

import android.text.style.TypefaceSpan
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontFamily

class MarkdownTypefaceSpan(private val codeBlock: Boolean) : TypefaceSpan("monospace"), MarkdownSpan {
    override fun toComposeAnnotation(): Any {
        return if (codeBlock) ComposeMarkdownCodeBlockSpan() else SpanStyle(
            fontFamily = FontFamily.Monospace
        )
    }
}
