/*
 * Android URL span that converts to a Compose URL link annotation for the same URL, with its text
 * colored blue.
 */
package com.daldario.cloud.ui.views.formatter.markdown.span

import android.text.style.URLSpan
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles

class MarkdownURLSpan(url: String) : URLSpan(url), MarkdownSpan {
    override fun toComposeAnnotation(): LinkAnnotation {
        val url = getURL()
        return LinkAnnotation.Url(url, TextLinkStyles(SpanStyle(color = Color.Blue)))
    }
}
