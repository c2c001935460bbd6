package com.daldario.cloud.ui.viewholder.timeslotpicker

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Constraints
import kotlin.math.max

/**
 * These five strings repeat the tag literals written inline in the composables below, so a change
 * to either copy must be made in both or tests looking up the constant will miss the node.
 */
const val TimeSlotConfirmationCardImageTag = "time_slot_confirmation_card_image"
const val TimeSlotConfirmationCardTextTag = "time_slot_confirmation_card_text"
const val TimeSlotConfirmationCardFallbackGlyphTag = "time_slot_confirmation_card_fallback_glyph"
const val TimeSlotConfirmationCardFailureGlyphTag = "time_slot_confirmation_card_failure_glyph"
const val TimeSlotConfirmationCardLoadedBitmapTag = "time_slot_confirmation_card_loaded_bitmap"

/**
 * Horizontal confirmation card for a selected time slot.
 * Two regions side-by-side: image well on the left, formatted time string in a text bubble on
 * the right. The image well starts as a placeholder and is replaced via [imageState] once the
 * image arrives (or shows a static fallback glyph when no `imageUrl` is provided).
 *
 * ## Sizing model — 1:1 square image sized from the text height
 * The image well is forced to a perfect 1:1 square whose side length is the natural text
 * height clamped into [styles.imageMinSize, styles.imageMaxSize] — square by construction,
 * never a narrow vertical strip when the host hands the card an infinite-height constraint.
 * This uses a [androidx.compose.ui.layout.SubcomposeLayout]. A throwaway
 * composition of the text bubble tells us the natural text height;
 * that height is clamped into `[imageMinSize, imageMaxSize]`, the clamped value becomes
 * the side of a fixed-size image composition, and the real text composition runs against
 * the space remaining after the image. The whole card is therefore
 * `(imageSide + textWidth) × max(imageSide, textHeight)`.
 *
 * ## Block renderings
 * The card renders one of four states as a static block, no asynchronous output:
 * - [TimeSlotConfirmationImageState.Loaded] → [Image] draws the supplied
 *   [android.graphics.Bitmap] via [asImageBitmap].
 * - [TimeSlotConfirmationImageState.Loading] → flat [styles.imagePlaceholderBackdrop].
 * - [TimeSlotConfirmationImageState.Fallback] → [Icon] of [styles.fallbackGlyphRes].
 * - [TimeSlotConfirmationImageState.Failure] → [Icon] of [styles.failureGlyphRes].
 * The [TimeSlotConfirmationImageState.Loaded] payload already arrives as a
 * [android.graphics.Bitmap], so this composable performs no I/O.
 *
 * ## Semantics
 * The card root uses [semantics] with `contentDescription` so a testTag can be resolved
 * at root. The throwaway text probe uses `Modifier.clearAndSetSemantics { }`; the final
 * text bubble and the image well each carry a testTag with a matching contentDescription.
 *
 * ## Disabled state
 * This composable neither renders nor accepts a `disabled` toggle on the public surface;
 * it always shows the active look.
 *
 * @param formattedDateTime Pre-formatted date/time string shown in the text bubble
 *   (e.g. `"Nov 21, 2024, 9:00 AM"`).
 * @param imageState Image region state. See [TimeSlotConfirmationImageState].
 * @param styles Visual configuration. See [TimeSlotConfirmationStyles.Default].
 * @param modifier Outer composition modifier (padding, weight, alignment, etc.).
 * @param testTag Test tag of the card root, also used in its contentDescription.
 */
@Composable
internal fun TimeSlotConfirmationCard(
    formattedDateTime: String,
    imageState: TimeSlotConfirmationImageState,
    styles: TimeSlotConfirmationStyles = TimeSlotConfirmationStyles.Default,
    modifier: Modifier = Modifier,
    testTag: String = "time_slot_confirmation_card"
) {
    // The same shape drives clip and border, so the border follows the clipped corners. Clip comes
    // before background, so the background is rounded too.
    val cornerShape = RoundedCornerShape(styles.outerCornerRadius)
    val cardModifier = modifier
        .testTag(testTag)
        .semantics {
            // This joins the tag and the text, e.g. "time_slot_confirmation_card, Nov 21, 2024,
            // 9:00 AM", so the root can be found by tag and still reads the slot.
            contentDescription = "$testTag, $formattedDateTime"
        }
        .clip(cornerShape)
        .background(styles.textBubbleBackground)
        .border(
            width = styles.outerBorderWidth,
            color = styles.outerBorderColor,
            shape = cornerShape
        )

    // A throwaway text probe lets us discover the text's natural height before clamping
    // into [imageMinSize, imageMaxSize]; from there the layout is pure `placeRelative` calls.
    SubcomposeLayout(
        modifier = cardModifier,
        measurePolicy = { constraints ->
            val imageMinPx = styles.imageMinSize.roundToPx()
            val imageMaxPx = styles.imageMaxSize.roundToPx()
            val availableWidth = constraints.maxWidth

            // 1) Probe text measurement at the width left after the minimum image size.
            val probe = subcompose(CardSlot.TextProbe) {
                // The probe wraps at the widest width the text can ever get (room left after the
                // minimum image), so its height is the smallest the text can be. Clearing its
                // semantics keeps this unplaced copy from exposing a second text node to
                // accessibility or tests.
                TimeSlotConfirmationTextBubble(
                    formattedDateTime = formattedDateTime,
                    styles = styles,
                    modifier = Modifier.clearAndSetSemantics { }
                )
            }.first().measure(
                Constraints(
                    minWidth = 0,
                    maxWidth = (availableWidth - imageMinPx).coerceAtLeast(0),
                    minHeight = 0,
                    maxHeight = constraints.maxHeight
                )
            )

            // 2) Clamp text height into the [imageMinSize, imageMaxSize] band — that's the
            //    side of our 1:1 image well.
            val imageSize = probe.height.coerceIn(imageMinPx, imageMaxPx)

            // 3) Compose the text for real, against the space remaining after the image well.
            val textPlaceable = subcompose(CardSlot.TextFinal) {
                // This needs its own slot id because SubcomposeLayout allows each slot only once
                // per measure pass. Its width limit is never wider than the probe's, so this text
                // can wrap more and end up taller than imageSize. totalHeight takes the larger of
                // the two for that reason.
                TimeSlotConfirmationTextBubble(
                    formattedDateTime = formattedDateTime,
                    styles = styles,
                    modifier = Modifier
                        .testTag("time_slot_confirmation_card_text")
                        .semantics { contentDescription = "time_slot_confirmation_card_text" }
                )
            }.first().measure(
                Constraints(
                    minWidth = 0,
                    maxWidth = (availableWidth - imageSize).coerceAtLeast(0),
                    minHeight = 0,
                    maxHeight = constraints.maxHeight
                )
            )

            // 4) Compose the 1:1 square image well at the clamped side length.
            val imagePlaceable = subcompose(CardSlot.Image) {
                TimeSlotConfirmationImageWell(
                    imageState = imageState,
                    styles = styles
                )
            }.first().measure(
                Constraints.fixed(width = imageSize, height = imageSize)
            )

            val totalHeight = max(imageSize, textPlaceable.height)
            val totalWidth = imageSize + textPlaceable.width
            layout(width = totalWidth, height = totalHeight) {
                // Both children are centred vertically in the taller of the two. With side 64 and
                // text height 80, the image sits at y = 8 and the text at y = 0.
                imagePlaceable.placeRelative(x = 0, y = (totalHeight - imageSize) / 2)
                textPlaceable.placeRelative(
                    x = imageSize,
                    y = (totalHeight - textPlaceable.height) / 2
                )
            }
        }
    )
}

/** Slot ids used by the SubcomposeLayout measure step above. */
private enum class CardSlot { TextProbe, TextFinal, Image }

/**
 * Image region. Fills the square cell assigned by the parent SubcomposeLayout.
 */
@Composable
private fun TimeSlotConfirmationImageWell(
    imageState: TimeSlotConfirmationImageState,
    styles: TimeSlotConfirmationStyles
) {
    // The backdrop is drawn under every state. Loading shows only this backdrop, and any
    // transparent pixels of a loaded bitmap show through to it.
    Box(
        modifier = Modifier
            .testTag("time_slot_confirmation_card_image")
            .semantics { contentDescription = "time_slot_confirmation_card_image" }
            .fillMaxSize()
            .background(styles.imagePlaceholderBackdrop),
        contentAlignment = Alignment.Center
    ) {
        when (imageState) {
            is TimeSlotConfirmationImageState.Loaded -> {
                // Crop fills the square without distortion and trims the longer axis. A 200×100
                // bitmap in a 48px well scales to 96×48, with 24px cut from each side.
                Image(
                    bitmap = imageState.bitmap.asImageBitmap(),
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .testTag("time_slot_confirmation_card_loaded_bitmap")
                        .semantics { contentDescription = "time_slot_confirmation_card_loaded_bitmap" }
                        .fillMaxSize()
                )
            }

            TimeSlotConfirmationImageState.Loading -> {
                // Backdrop already drawn behind this state — nothing more to render.
            }

            TimeSlotConfirmationImageState.Fallback -> {
                // The size modifier is held to the incoming constraints, so a glyphSize larger
                // than the well shrinks to the well's side.
                Icon(
                    painter = painterResource(id = styles.fallbackGlyphRes),
                    contentDescription = null,
                    tint = styles.glyphTint,
                    modifier = Modifier
                        .testTag("time_slot_confirmation_card_fallback_glyph")
                        .semantics { contentDescription = "time_slot_confirmation_card_fallback_glyph" }
                        .size(styles.glyphSize)
                )
            }

            TimeSlotConfirmationImageState.Failure -> {
                Icon(
                    painter = painterResource(id = styles.failureGlyphRes),
                    contentDescription = null,
                    tint = styles.glyphTint,
                    modifier = Modifier
                        .testTag("time_slot_confirmation_card_failure_glyph")
                        .semantics { contentDescription = "time_slot_confirmation_card_failure_glyph" }
                        .size(styles.glyphSize)
                )
            }
        }
    }
}

/** Text region — padded text centered inside the cell. */
@Composable
private fun TimeSlotConfirmationTextBubble(
    formattedDateTime: String,
    styles: TimeSlotConfirmationStyles,
    modifier: Modifier = Modifier
) {
    // The padding is inside the measured size, so the probe height and the image side both include
    // textBubblePadding on top and bottom.
    Box(
        modifier = modifier.padding(styles.textBubblePadding),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = formattedDateTime,
            style = styles.textStyle
        )
    }
}

// -------- Previews.

@Preview(name = "Confirmation card – Loaded", showBackground = true)
@Composable
private fun TimeSlotConfirmationCardPreview_Loaded() {
    // The 1×1 bitmap is scaled up by Crop to fill the whole well.
    TimeSlotConfirmationCard(
        formattedDateTime = "Nov 21, 2024, 9:00 AM",
        imageState = TimeSlotConfirmationImageState.Loaded(blankPreviewBitmap())
    )
}

@Preview(name = "Confirmation card – Loading", showBackground = true)
@Composable
private fun TimeSlotConfirmationCardPreview_Loading() {
    TimeSlotConfirmationCard(
        formattedDateTime = "Nov 21, 2024, 9:00 AM",
        imageState = TimeSlotConfirmationImageState.Loading
    )
}

@Preview(name = "Confirmation card – Fallback (no imageUrl)", showBackground = true)
@Composable
private fun TimeSlotConfirmationCardPreview_Fallback() {
    TimeSlotConfirmationCard(
        formattedDateTime = "Nov 21, 2024, 9:00 AM",
        imageState = TimeSlotConfirmationImageState.Fallback
    )
}

@Preview(name = "Confirmation card – Failure (download failed)", showBackground = true)
@Composable
private fun TimeSlotConfirmationCardPreview_Failure() {
    TimeSlotConfirmationCard(
        formattedDateTime = "Nov 21, 2024, 9:00 AM",
        imageState = TimeSlotConfirmationImageState.Failure
    )
}

/**
 * At 360dp wide the repeated text wraps over several lines and grows past imageMaxSize, so the
 * text sets the card height and the image is centred against it.
 */
@Preview(name = "Confirmation card – Long text wraps", showBackground = true, widthDp = 360)
@Composable
private fun TimeSlotConfirmationCardPreview_LongText() {
    TimeSlotConfirmationCard(
        formattedDateTime = "Wednesday, November 21, 2024 at 09:30".repeat(4),
        imageState = TimeSlotConfirmationImageState.Fallback
    )
}

/**
 * A larger font scale makes the probe taller, pushing the image side toward the imageMaxSize
 * clamp.
 */
@Preview(name = "Confirmation card – Large font scale", showBackground = true, fontScale = 1.6f)
@Composable
private fun TimeSlotConfirmationCardPreview_LargeFontScale() {
    TimeSlotConfirmationCard(
        formattedDateTime = "Apr 27, 2026 07:00",
        imageState = TimeSlotConfirmationImageState.Fallback
    )
}

@Preview(name = "Confirmation card – Large font scale - multiline text", showBackground = true, fontScale = 1.6f)
@Composable
private fun TimeSlotConfirmationCardPreview_LargeFontScale_LongText() {
    TimeSlotConfirmationCard(
        formattedDateTime = "Apr 27, 2026 07:00".repeat(2),
        imageState = TimeSlotConfirmationImageState.Fallback
    )
}

/** 1×1 transparent bitmap used by the Loaded preview. */
private fun blankPreviewBitmap(): Bitmap =
    Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
