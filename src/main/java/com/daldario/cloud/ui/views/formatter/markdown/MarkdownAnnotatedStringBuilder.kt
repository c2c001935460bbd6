package com.daldario.cloud.ui.views.formatter.markdown

import android.text.SpannableStringBuilder
import android.text.Spanned
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.PlatformSpanStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.font.FontFamily
import com.daldario.cloud.ui.views.formatter.TextFormatter
import com.daldario.cloud.ui.views.formatter.markdown.span.ComposeMarkdownCodeBlockSpan
import com.daldario.cloud.ui.views.formatter.markdown.span.MarkdownSpan

/**
 * Each code block span gets an AnnotatedString of its own. The text before and after it goes into
 * separate entries, so the list keeps the order of the text.
 */
object MarkdownAnnotatedStringBuilder {
    /**
     * Split text into elements that allows for separation of code block elements when using Jetpack
     * Compose Text
     */
    internal fun buildSplitMarkdownAnnotatedString(
        textFormatters: List<TextFormatter>,
        text: String,
        onLinkClicked: (String) -> Unit
    ): List<AnnotatedString> {
        val parsedAnnotatedStrings = mutableListOf<AnnotatedString>()

        // Apply format to text
        val annotatedString = SpannableStringBuilder(text)
        // Formatters change the builder in list order, so every index below refers to the text
        // after all formatters have run, not to the raw input.
        textFormatters.forEach { formatter ->
            formatter.applyFormat(annotatedString)
        }

        // Markdown spans to add to current split annotated string
        val spansToAdd = mutableListOf<MarkdownSpan>()

        // Default index values assume we have not encountered a code block,
        // as such, the indices are initially 0 (start from the beginning) and -1 (no code block end)
        var actualStartIndex = 0
        var actualEndIndex = -1
        // Segments are cut in order of span start, and each span is added to
        // exactly one segment. Example: 20 characters with a code block at 5..12 and then bold at
        // 14..18 give [0,5) with no spans, [5,12) with the block at 0..7, and [12,20) with bold
        // shifted to 2..6.
        val spans = annotatedString.getSpans(0, annotatedString.length, MarkdownSpan::class.java)
            .sortedBy { annotatedString.getSpanStart(it) }
        spans.forEach { span ->
            val annotation = span.toComposeAnnotation()

            // If we have encountered a code block, check if the all spans of the code block have been added
            if (actualEndIndex > -1) {
                val spanStart = annotatedString.getSpanStart(span)

                // If the current span starts after the end of the code block, then we can add the current, split
                // annotated string as we know all spans inside the code block have been applied to the result
                if (spanStart >= actualEndIndex) {
                    parsedAnnotatedStrings.add(
                        createAnnotatedString(
                            text = annotatedString.subSequence(actualStartIndex, actualEndIndex).toString(),
                            spans = spansToAdd,
                            indexOffset = actualStartIndex,
                            spannedString = annotatedString,
                            onLinkClicked = onLinkClicked
                        )
                    )

                    spansToAdd.clear()
                    // The next portion of text starts at the end of the code block
                    actualStartIndex = actualEndIndex
                    // Reset the actualEndIndex
                    actualEndIndex = -1
                }
            }

            // A block starting exactly where the previous block ended is flushed by the check
            // above. A block at actualStartIndex, such as 0 or the previous block's end, adds an
            // empty segment.
            if (annotation is ComposeMarkdownCodeBlockSpan) {
                // Add the current split string to the result list
                parsedAnnotatedStrings.add(
                    createAnnotatedString(
                        text = annotatedString.subSequence(actualStartIndex, annotatedString.getSpanStart(span)).toString(),
                        spans = spansToAdd,
                        indexOffset = actualStartIndex,
                        spannedString = annotatedString,
                        onLinkClicked = onLinkClicked
                    )
                )
                spansToAdd.clear()

                // Add starting code block span and set blocks indices to be used once all spans of code block are added
                spansToAdd.add(span)
                actualStartIndex = annotatedString.getSpanStart(span)
                actualEndIndex = annotatedString.getSpanEnd(span)
            } else {
                // Continue adding to current split block until a code block is found
                spansToAdd.add(span)
            }
        }

        // If the last code block has not been added yet, add the code block to the result list
        if (actualEndIndex > -1) {
            // The in-loop flush only runs when a later span starts past the block end, so a block
            // with nothing after it is flushed here.
            parsedAnnotatedStrings.add(
                createAnnotatedString(
                    text = annotatedString.subSequence(actualStartIndex, actualEndIndex).toString(),
                    spans = spansToAdd,
                    indexOffset = actualStartIndex,
                    spannedString = annotatedString,
                    onLinkClicked = onLinkClicked
                )
            )
            // Clearing keeps the block and its inner spans out of the trailing segment.
            spansToAdd.clear()
            // The remaining text starts at the end of the code block
            actualStartIndex = actualEndIndex
        }

        // If there is remaining text after the last code block, add the text from the remaining indices
        if (actualStartIndex < annotatedString.length) {
            // With no code block at all, this is the only segment and it holds every span. Empty
            // text returns an empty list, because 0 is not below 0.
            parsedAnnotatedStrings.add(
                createAnnotatedString(
                    text = annotatedString.subSequence(actualStartIndex, annotatedString.length).toString(),
                    spans = spansToAdd,
                    indexOffset = actualStartIndex,
                    spannedString = annotatedString,
                    onLinkClicked = onLinkClicked
                )
            )
        }

        return parsedAnnotatedStrings
    }

    /**
     * Create an [AnnotatedString] from the given text and Markdown spans.
     *
     * @param text The text to be formatted by the given [spans]
     * @param indexOffset This value is used to calculate the start and end values for the given spans since not all
     * spans are added to the same text being formatted.
     * @param spannedString The string that was used to generate the text for this function.
     * @param onLinkClicked The consumer to execute for annotated string links when clicked.
     * @param formatCodeBlock If true, code block spans get a default paragraph style instead of the monospace style.
     */
    private fun createAnnotatedString(
        text: String,
        spans: List<MarkdownSpan>,
        indexOffset: Int,
        spannedString: Spanned,
        onLinkClicked: (String) -> Unit,
        formatCodeBlock: Boolean = false
    ) = AnnotatedString.Builder().apply {
        append(text)

        spans.forEach { markdownSpan ->
            val composeAnnotation = markdownSpan.toComposeAnnotation()

            // Calculate the proper start and end indices for each Markdown span given the base indexOffset
            val spanStartIndex = spannedString.getSpanStart(markdownSpan) - indexOffset
            // The offsets are relative to this segment, so each span is assumed to lie inside
            // indexOffset..indexOffset + text.length.
            val spanEndIndex = spannedString.getSpanEnd(markdownSpan) - indexOffset

            // There is no else branch, so any other annotation type adds nothing to the segment.
            when (composeAnnotation) {
                is SpanStyle -> {
                    addStyle(
                        style = composeAnnotation,
                        start = spanStartIndex,
                        end = spanEndIndex
                    )
                }
                is LinkAnnotation.Url -> {
                    // The listener is handed this same Url annotation, so the cast holds. Links
                    // are always styled blue, whatever styles the source annotation had.
                    addLink(
                        // Route link clicks to onLinkClicked instead of the Url annotation's own handling
                        LinkAnnotation.Url(
                            composeAnnotation.url,
                            styles = TextLinkStyles(
                                style = SpanStyle(color = Color.Blue)
                            ),
                            linkInteractionListener = { link ->
                                onLinkClicked.invoke((link as LinkAnnotation.Url).url)
                            }
                        ),
                        start = spanStartIndex,
                        end = spanEndIndex
                    )
                }
                is ComposeMarkdownCodeBlockSpan -> {
                    // Every call in this file omits formatCodeBlock, so code blocks take the
                    // monospace branch.
                    if (formatCodeBlock) {
                        // Apply a default paragraph style to the code block
                        addStyle(
                            style = ParagraphStyle(),
                            start = spanStartIndex,
                            end = spanEndIndex
                        )
                    } else {
                        // On code block span, apply monospace and no background here.
                        // This will apply to in-line and block code
                        addStyle(
                            style = SpanStyle(
                                platformStyle = PlatformSpanStyle(),
                                fontFamily = FontFamily.Monospace
                            ),
                            start = spanStartIndex,
                            end = spanEndIndex
                        )
                    }
                }
            }
        }
    }.toAnnotatedString()
}
