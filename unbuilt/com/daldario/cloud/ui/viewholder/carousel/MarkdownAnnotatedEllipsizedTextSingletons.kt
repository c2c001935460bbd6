/*
 * Renders one sample string through MarkdownAnnotatedEllipsizedText in two ways so their output
 * can be compared. The string mixes nested emphasis, strikethrough, highlight, inline code, a
 * markdown link, a bare URL and triple-backtick blocks. Code blocks are turned off in
 * MarkdownFormatterOptions, and MarkdownFormatter is listed before UrlFormatter in both.
 */
package com.daldario.cloud.ui.viewholder.carousel

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.daldario.cloud.ui.views.formatter.UrlFormatter
import com.daldario.cloud.ui.views.formatter.markdown.MarkdownFormatter
import com.daldario.cloud.ui.views.formatter.markdown.MarkdownFormatterOptions

internal val ellipsizedMarkdownTextPreview: @Composable () -> Unit = @Composable {
    // isExpanded is true and maxLines is 6, so this variant shows the text under an explicit
    // six-line cap.
    MarkdownAnnotatedEllipsizedText(
        text = "This is a _*bold* italic_ ~strikethrough~ ==highlighted== `code()` and a [*Link*](url). https://vendor.example ```fun *method*() {\n" +
                "    code()\n" +
                "}```Simple text```anotherCodeBlock()```",
        style = MaterialTheme.typography.bodyMedium,
        isExpanded = true,
        maxLines = 6,
        onLinkClick = {},
        formatters = listOf(
            MarkdownFormatter(MarkdownFormatterOptions(enableCodeBlocks = false)),
            UrlFormatter(),
        ),
    )
}

internal val markdownTextPreview: @Composable () -> Unit = @Composable {
    // Leaves isExpanded and maxLines at their defaults, so only those two arguments differ from
    // the variant above.
    MarkdownAnnotatedEllipsizedText(
        text = "This is a _*bold* italic_ ~strikethrough~ ==highlighted== `code()` and a [*Link*](url). https://vendor.example ```fun *method*() {\n" +
                "    code()\n" +
                "}```Simple text```anotherCodeBlock()```",
        style = MaterialTheme.typography.bodyMedium,
        onLinkClick = {},
        formatters = listOf(
            MarkdownFormatter(MarkdownFormatterOptions(enableCodeBlocks = false)),
            UrlFormatter(),
        ),
    )
}
