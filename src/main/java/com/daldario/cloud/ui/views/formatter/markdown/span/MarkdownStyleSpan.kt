/*
 * Maps the Typeface style constant given to the View span onto the matching Compose font weight
 * and style.
 */
package com.daldario.cloud.ui.views.formatter.markdown.span

import android.graphics.Typeface
import android.text.style.StyleSpan
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight

/**
 * Bold or italic, as the View span and as its Compose style.
 */
class MarkdownStyleSpan(private val typefaceStyle: Int) : StyleSpan(typefaceStyle), MarkdownSpan {
    /**
     * Any other value, such as Typeface.NORMAL, yields an empty SpanStyle that changes nothing.
     */
    override fun toComposeAnnotation(): SpanStyle = when (typefaceStyle) {
        Typeface.BOLD -> SpanStyle(fontWeight = FontWeight.Bold)
        Typeface.ITALIC -> SpanStyle(fontStyle = FontStyle.Italic)
        Typeface.BOLD_ITALIC -> SpanStyle(fontWeight = FontWeight.Bold, fontStyle = FontStyle.Italic)
        else -> SpanStyle()
    }
}
