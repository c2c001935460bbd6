/*
 * Shows a string in a Compose Text that can be capped at a set number of lines with a trailing
 * ellipsis, and reports on click whether the last layout cut the text. The layout callback writes
 * a remembered flag that the click handler reads later. Four previews at 250dp wide show a short
 * uncapped string and a long string capped at three, two and one lines.
 */
package com.daldario.cloud.ui.viewholder.carousel

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import com.daldario.cloud.ui.theme.MobileMessengerTheme

/**
 * Long sample text for the previews, long enough to overflow each of their line caps at 250dp
 * wide.
 */
private const val veryLongText =
    "This is a very very long string that is " +
        "definitely more than forty characters long. We want to see the first forty characters (or so) " +
        "and then an ellipsis, allowing the text to wrap to as many lines as needed for those forty " +
        "characters plus the ellipsis."

@Composable
internal fun EllipsizedText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle,
    shouldEllipsize: Boolean = false,
    maxLines: Int = 3,
    textAlign: TextAlign? = null,
    onClick: ((isTextTruncated: Boolean) -> Unit)? = null
) {
    // Set by each text layout and read only when a click happens, so the click handler gets the
    // result of the latest layout.
    var isTextTruncated by remember { mutableStateOf(false) }
    // The click modifier is added only when a handler is given, so text without one is not
    // clickable.
    val clickModifier = if (onClick != null) {
        modifier.clickable { onClick(isTextTruncated) }
    } else {
        modifier
    }
    // With shouldEllipsize false the line cap is Int.MAX_VALUE, so maxLines is ignored. For
    // example, a text that needs five lines is then shown in full, while with the cap at 3 it
    // shows three lines ending in an ellipsis and a click reports true.
    Text(
        text = text,
        modifier = clickModifier,
        style = style,
        maxLines = if (shouldEllipsize) maxLines else Int.MAX_VALUE,
        overflow = TextOverflow.Ellipsis,
        textAlign = textAlign,
        onTextLayout = { isTextTruncated = it.didOverflowHeight || it.hasVisualOverflow }
    )
}

@Preview(showBackground = true, widthDp = 250, backgroundColor = 0xFFFFFFFF)
@Composable
private fun UnEllipsizedTextPreview() {
    MobileMessengerTheme {
        // Uses the default shouldEllipsize of false, so the text has no line cap.
        EllipsizedText(
            modifier = Modifier,
            text = "Short Text",
            style = MobileMessengerTheme.typography.bigger
        )
    }
}

@Preview(showBackground = true, widthDp = 250, backgroundColor = 0xFFFFFFFF)
@Composable
private fun EllipsizedTextPreview() {
    MobileMessengerTheme {
        EllipsizedText(
            modifier = Modifier.background(Color.Yellow),
            text = veryLongText,
            style = MobileMessengerTheme.typography.bigger,
            shouldEllipsize = true,
            onClick = {}
        )
    }
}

@Preview(showBackground = true, widthDp = 250, backgroundColor = 0xFFFFFFFF)
@Composable
private fun Ellipsized2LinesTextPreview() {
    MobileMessengerTheme {
        // Same long text as the previous preview, but with the cap lowered to two lines.
        EllipsizedText(
            modifier = Modifier.background(Color.Yellow),
            text = veryLongText,
            style = MobileMessengerTheme.typography.bigger,
            maxLines = 2,
            shouldEllipsize = true,
            onClick = {}
        )
    }
}

@Preview(showBackground = true, widthDp = 250, backgroundColor = 0xFFFFFFFF)
@Composable
private fun Ellipsized1LineTextPreview() {
    MobileMessengerTheme {
        // A cap of one line keeps only the start of the text before the ellipsis.
        EllipsizedText(
            modifier = Modifier.background(Color.Yellow),
            text = veryLongText,
            style = MobileMessengerTheme.typography.bigger,
            maxLines = 1,
            shouldEllipsize = true,
            onClick = {}
        )
    }
}
