/*
 * Background color span for Android text that converts to a Compose SpanStyle with the same color
 * as its background.
 */
package com.daldario.cloud.ui.views.formatter.markdown.span

import android.text.style.BackgroundColorSpan
import androidx.annotation.ColorInt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle

class MarkdownBackgroundColorSpan(@ColorInt private val color: Int) :
    BackgroundColorSpan(color), MarkdownSpan {
    override fun toComposeAnnotation(): SpanStyle {
        return SpanStyle(background = Color(color))
    }
}
