/*
 * Renders a string that may contain markdown as a column of Compose Text pieces, with an optional
 * cap on the lines shown. MarkdownAnnotatedStringBuilder splits the input into annotated parts.
 * Each part is drawn as plain Text, or inside a bordered box when one of its spans carries a
 * platform style across its whole length. Every part's layout callback writes one shared
 * truncation flag, and the click handler passes that flag to onClick. Two previews render the
 * component with and without ellipsizing.
 */
package com.daldario.cloud.ui.viewholder.carousel

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import com.daldario.cloud.ui.theme.MobileMessengerTheme
import com.daldario.cloud.ui.views.formatter.TextFormatter
import com.daldario.cloud.ui.views.formatter.UrlFormatter
import com.daldario.cloud.ui.views.formatter.markdown.MarkdownAnnotatedStringBuilder

/**
 * onClick receives the most recently written truncation flag; a null textFormatters list is
 * treated as an empty list.
 */
@Composable
fun MarkdownAnnotatedEllipsizedText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle,
    shouldEllipsize: Boolean = false,
    maxLines: Int = 3,
    textAlign: TextAlign? = null,
    onClick: ((wasTextEllipsized: Boolean) -> Unit)? = null,
    onUrlClick: UrlCallback,
    textFormatters: List<TextFormatter>? = listOf(UrlFormatter())
) {
    // This runs on every recomposition because it is not remembered, so formatters and the URL
    // callback are applied anew each time.
    val textParts = MarkdownAnnotatedStringBuilder.buildSplitMarkdownAnnotatedString(textFormatters.orEmpty(), text, onUrlClick)
    // The flag is remembered so it survives recomposition; only the onTextLayout callbacks below
    // change it, and each part overwrites it.
    var isTextTruncated by remember { mutableStateOf(false) }

    // Calculate the height based on line height.
    val lineHeight = with(LocalDensity.current) { style.lineHeight.toDp() }
    // The cap is maxLines times the style's line height; for example, 3 lines at 24dp allow the
    // column at most 72dp.
    val heightOfMaxLines = if (shouldEllipsize) modifier.heightIn(
        0.dp,
        maxLines * lineHeight
    ) else modifier

    // fillMaxWidth is chained after the caller's modifier and the optional height cap.
    Column(modifier = heightOfMaxLines.fillMaxWidth()) {
        // The lambda parameter shadows the outer text string and is one annotated part.
        textParts.forEach { text ->
            if (text.spanStyles.firstOrNull{it.item.platformStyle != null && it.start == 0 && it.end == text.length} != null) {
                // Padding comes before border in the chain, so the gap lies outside the 1dp
                // outline; a 24dp line height gives 18dp above and below.
                Box(Modifier.padding(vertical = lineHeight - 6.dp)
                .border(1.dp, Color.Black, RoundedCornerShape(3.dp)))
                {
                    // clickable comes before the inner padding, so the padded area inside the
                    // border also responds to taps; maxLines applies per part as well as through
                    // the column cap.
                    Text(
                        text = text,
                        modifier = (if (onClick != null) Modifier.clickable(onClick = remember(onClick) { { onClick(isTextTruncated) } }) else Modifier).padding(horizontal = 4.dp, vertical = 6.dp),
                        maxLines = if (shouldEllipsize) maxLines else Int.MAX_VALUE,
                        overflow = TextOverflow.Ellipsis,
                        textAlign = textAlign,
                        onTextLayout = remember { { textLayoutResult: TextLayoutResult ->
                            isTextTruncated = textLayoutResult.didOverflowHeight || textLayoutResult.hasVisualOverflow
                        } },
                        style = style,
                    )
                }
            } else {
                // This mirrors the boxed branch without the border or padding; remember(onClick)
                // keeps the click lambda stable until onClick changes.
                Text(
                    text = text,
                    modifier = if (onClick != null) Modifier.clickable(onClick = remember(onClick) { { onClick(isTextTruncated) } }) else Modifier,
                    maxLines = if (shouldEllipsize) maxLines else Int.MAX_VALUE,
                    overflow = TextOverflow.Ellipsis,
                    textAlign = textAlign,
                    onTextLayout = remember { { textLayoutResult: TextLayoutResult ->
                        isTextTruncated = textLayoutResult.didOverflowHeight || textLayoutResult.hasVisualOverflow
                    } },
                    style = style,
                )
            }
        }
    }
}

@Preview(widthDp = 250, showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
private fun MarkdownAnnotatedEllipsizedTextPreview() {
    MobileMessengerTheme {
        // trimMargin strips leading whitespace and the first pipe, so a row such as "| Product |
        // Price |" becomes " Product | Price |".
        MarkdownAnnotatedEllipsizedText(
            modifier = Modifier.background(Color.Transparent),
            style = MaterialTheme.typography.bodyLarge,
            text = """Product Details
                    |
            | Product | Price |
            |---|---|
            | Sony WH-CH520 Wireless Bluetooth Headphones | $55.97 |
            | Apple AirPods Pro 2 | $119.97 |
            |
            |Total
            | $175.94 |
        """.trimMargin(),
            onUrlClick = { },
        )
    }
}


@Preview(widthDp = 250, showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
private fun MarkdownAnnotatedUnEllipsizedTextPreview() {
    MobileMessengerTheme {
        // With shouldEllipsize set, each part is limited to the default three lines and the column
        // to three line heights.
        MarkdownAnnotatedEllipsizedText(
            modifier = Modifier.background(Color.Transparent),
            shouldEllipsize = true,
            style = MaterialTheme.typography.bodyLarge,
            text = "Hello **this is bold text else** no *this is italic*, this is a http://link-test.comu, ***this is bold italic*** and ~~this is strikethrough~~, but `this is monospace`."
                    + "\n\n\nLorem Ipsum is simply dummy text of the printing and typesetting industry.",
            onUrlClick = { },
        )
    }
}
