/*
 * Lets each markdown span supply its Compose equivalent, such as a SpanStyle, a link or a marker.
 */
package com.daldario.cloud.ui.views.formatter.markdown.span

interface MarkdownSpan {
    fun toComposeAnnotation(): Any
}
