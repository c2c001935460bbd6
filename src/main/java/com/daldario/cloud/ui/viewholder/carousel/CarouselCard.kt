/*
 * Draws one carousel card as a Compose column: an image (only outside the bottom sheet), a title,
 * a description whose links can be tapped, and a stack of action buttons, with blank spacers added
 * so cards with fewer actions match taller siblings. Tapping the card body either runs the
 * caller's onContentClick or sets local state that shows CarouselCardBottomSheet for the same
 * card. The sheet's onDismiss clears that state again. The first button's measured height is kept
 * in state and reused as each spacer's height. The enabled flag blocks link taps and disables the
 * buttons.
 */
package com.daldario.cloud.ui.viewholder.carousel

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.daldario.cloud.core.model.QuickReplyOption
import com.daldario.cloud.integration.messenger.carousel.Card
import com.daldario.cloud.integration.messenger.translations.TranslationsKeys
import com.daldario.cloud.ui.views.formatter.TextFormatter
import com.daldario.cloud.ui.views.formatter.UrlFormatter

// Black with 12% opacity
private val cardButtonDisabledBackgroundColor = Color(0x1F000000)

// Black with 60% opacity
private val cardButtonDisabledTextColor = Color(0x99000000)

/**
 * Pass maxActionsCount as the largest action count among sibling cards; a card with more actions
 * than that gets no spacers and its buttons are not trimmed. bottomSheetMode drops the image,
 * border and body tap, for rendering inside the full-card sheet.
 */
@Composable
fun CarouselCard(
    card: Card,
    testTag: String? = "${card.id}-card",
    modifier: Modifier = Modifier,
    styles: CarouselStyles = CarouselStyles.DEFAULTS,
    translations: Map<TranslationsKeys, String> = emptyMap(),
    bottomSheetMode: Boolean = false,
    textFormatters: List<TextFormatter>? = listOf(UrlFormatter()),
    onButtonClick: (QuickReplyOption) -> Unit,
    maxActionsCount: Int,
    downloadImage: (String, String) -> Unit,
    shouldEllipsize: Boolean = true,
    enabled: Boolean = true,
    /** When null, tapping the card body opens the full card in [CarouselCardBottomSheet]; when set, only this runs. */
    onContentClick: (() -> Unit)? = null,
) {
    // Used only to turn the first button's pixel height into dp for the spacers.
    val density = LocalDensity.current

    // True while the full-card sheet is open; tileBodyTap sets it and the sheet's onDismiss clears
    // it, and it persists across recompositions.
    val showFullCardInBottomSheet = remember {
        mutableStateOf(false)
    }

    // With skipPartiallyExpanded the sheet opens straight to full height, with no half-open state.
    val fullScreenSheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
    )

    // Attached as the body click only outside bottomSheetMode, so a card already shown in the
    // sheet cannot open another sheet.
    val tileBodyTap: () -> Unit = {
        if (onContentClick != null) {
            onContentClick()
        } else {
            showFullCardInBottomSheet.value = true
        }
    }

    // The card body takes the remaining height only in the in-bubble tile that expands into the sheet.
    val flexibleContentLayout = !bottomSheetMode && onContentClick == null

    // The caller's modifier is applied first, then the border and click (tile only), then
    // fillMaxSize, so the tile fills whatever size the carousel gives it.
    Column(
        modifier = modifier
            .then(
                (
                    if (bottomSheetMode) {
                        Modifier
                    } else {
                        Modifier
                            .border(
                                width = 1.dp,
                                color = styles.colors.cardBorderColor,
                                shape = RoundedCornerShape(styles.sizes.cardBorderCornerRadius),
                            )
                            .clickable { tileBodyTap() }
                    }
                    ).fillMaxSize(),
            )
            .semantics {
                // Expose test tags as resource ids.
                testTagsAsResourceId = true
            },
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The image is shown only outside the bottom sheet.
        if (!bottomSheetMode) {
            // The height comes from width and ratio: at 240dp wide with a ratio of 1.5, the image
            // is 160dp tall.
            CarouselCardImage(
                modifier = Modifier
                    .testTag(testTag + "card-image")
                    .fillMaxWidth()
                    .aspectRatio(styles.sizes.cardImageAspectRatio),
                card = card,
                styles = styles,
                downloadImage = downloadImage,
            )
        }

        // The title is capped at two lines, and whether overflow shows an ellipsis depends on
        // shouldEllipsize.
        EllipsizedText(
            text = card.title,
            modifier = Modifier
                .testTag(testTag + "-card-title")
                .semantics {
                    this.contentDescription = card.title
                }
                .fillMaxWidth()
                .padding(
                    start = 12.dp,
                    top = 12.dp,
                    end = 12.dp,
                    bottom = 8.dp,
                ),
            style = TextStyle(
                color = styles.colors.cardTitleTextColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.W700,
                letterSpacing = 0.25.sp,
                lineHeight = 20.sp,
            ),
            maxLines = 2,
            shouldEllipsize = shouldEllipsize,
        )

        // The description's contentDescription is the raw cardDescription, not the formatted text
        // shown on screen.
        val descriptionModifier = Modifier
            .testTag(testTag + "-card-description")
            .semantics {
                this.contentDescription = card.cardDescription
            }
            .fillMaxWidth()
            .padding(horizontal = styles.sizes.cardContainerPadding)

        // In the expandable tile, weight(1f) gives this box all the height left after the image,
        // title and buttons, which pushes the buttons to the card's bottom edge; otherwise the box
        // is only as tall as the description.
        Box(
            modifier = Modifier
                .then(
                    when {
                        bottomSheetMode -> Modifier
                        // Expandable tile: flex body so actions stay aligned at bottom. The full-screen sheet uses
                        // content height only.
                        flexibleContentLayout -> Modifier.weight(1f)
                        else -> Modifier
                    },
                )
                .wrapContentHeight(),
        ) {
            // Description is limited to three lines; textFormatters (by default a UrlFormatter)
            // decide which spans become tappable links.
            MarkdownAnnotatedEllipsizedText(
                text = card.cardDescription,
                modifier = descriptionModifier,
                style = TextStyle(
                    color = styles.colors.cardDescriptionTextColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W400,
                    letterSpacing = 0.4.sp,
                    lineHeight = 16.sp,
                ),
                maxLines = 3,
                shouldEllipsize = shouldEllipsize,
                onUrlClick = { url ->
                    if (enabled) {
                        // A tapped link becomes a QuickReplyOption with the URL as both text and
                        // payload and type "Link", so it reaches onButtonClick just like a Link
                        // action button; when disabled the tap is dropped.
                        onButtonClick(QuickReplyOption(url, url, "Link"))
                    }
                },
                textFormatters = textFormatters,
            )
        }

        // Starts at 0.dp and is set once the first button is laid out, so spacers are zero-height
        // on the first frame and with no actions they stay at 0.dp.
        val buttonHeight = remember { mutableStateOf(0.dp) }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(styles.sizes.cardContainerPadding),
            horizontalAlignment = Alignment.Start,
        ) {
            // Buttons follow card.actions order, and each test tag ends with that index.
            card.actions.forEachIndexed { actionIndex, action ->
                val actionButtonContentColor = if (enabled) {
                    styles.colors.cardButtonTextColor
                } else {
                    cardButtonDisabledTextColor
                }

                // Button's own enabled flag stops onClick from firing when the card is disabled.
                Button(
                    onClick = { onButtonClick(action) },
                    modifier = Modifier
                        .testTag(testTag + "-card-action-" + actionIndex)
                        .semantics {
                            this.contentDescription = action.text
                        }
                        .fillMaxWidth()
                        .padding(vertical = styles.sizes.cardButtonPadding)
                        .then(
                            if (actionIndex == 0) {
                                // The onGloballyPositioned modifier follows padding, so it
                                // measures the button without its vertical padding; each spacer
                                // adds that same padding around this height, giving matching rows.
                                Modifier.onGloballyPositioned { layoutCoordinates ->
                                    buttonHeight.value = with(density) { layoutCoordinates.size.height.toDp() }
                                }
                            } else {
                                Modifier
                            },
                        ),
                    enabled = enabled,
                    shape = RoundedCornerShape(styles.sizes.cardButtonCornerRadius),
                    // Disabled state uses the dedicated disabled colors.
                    colors = ButtonDefaults.buttonColors(
                        containerColor = styles.colors.cardButtonBackgroundColor,
                        disabledContainerColor = cardButtonDisabledBackgroundColor,
                        disabledContentColor = cardButtonDisabledTextColor,
                    ),
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Only actions of type "Link" get the external-link icon, tinted to match
                        // the label.
                        if (action.type == "Link") {
                            Image(
                                painter = painterResource(id = styles.icons.externalLinkIcon),
                                contentDescription = null,
                                modifier = Modifier.size(24.dp),
                                colorFilter = ColorFilter.tint(actionButtonContentColor),
                            )
                        }

                        // Button labels are single-line and centered inside the row.
                        EllipsizedText(
                            text = action.text,
                            modifier = Modifier.padding(styles.sizes.cardButtonTextPadding),
                            style = TextStyle(
                                color = actionButtonContentColor,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.W500,
                                letterSpacing = 0.4.sp,
                                lineHeight = 20.sp,
                            ),
                            maxLines = 1,
                            textAlign = TextAlign.Center,
                            shouldEllipsize = shouldEllipsize,
                        )
                    }
                }
            }

            // Blank spacers keep the card height equal to sibling cards with more actions.
            val remainingButtons = maxActionsCount - card.actions.size
            // For example, maxActionsCount 3 and one action gives two spacers; if the card has
            // more actions than maxActionsCount, the value is negative and no spacers are added.
            if (remainingButtons > 0) {
                repeat(remainingButtons) {
                    // Each spacer takes 2 × cardButtonPadding plus buttonHeight, the same space as
                    // one button row.
                    Spacer(
                        modifier = Modifier
                            .padding(vertical = styles.sizes.cardButtonPadding)
                            .height(buttonHeight.value),
                    )
                }
            }
        }
    }

    // With a custom tap target the in-chat full card sheet is not shown.
    if (onContentClick == null && showFullCardInBottomSheet.value) {
        // The sheet gets the same card, styles, formatters and callbacks, so a button tapped in
        // the sheet reaches the same onButtonClick and the enabled flag still applies.
        CarouselCardBottomSheet(
            card = card,
            styles = styles,
            translations = translations,
            sheetState = fullScreenSheetState,
            textFormatters = textFormatters,
            onDismiss = {
                showFullCardInBottomSheet.value = false
            },
            downloadImage = downloadImage,
            onButtonClick = onButtonClick,
            enabled = enabled,
        )
    }
}

/**
 * Preview of a 240dp card with no actions; maxActionsCount 2 adds two spacers, and since no button
 * sets buttonHeight they only take their vertical padding.
 */
@Preview(
    widthDp = 240,
    showBackground = true,
    backgroundColor = 0xFFFFFFFF,
)
@Composable
private fun CarouselCardShortTextsNoActionPreview() {
    MaterialTheme {
        CarouselCard(
            card = Card(
                id = "99279feb-4b86-4a3b-9786-f284433f4569",
                title = "Here's what I can help with:",
                cardDescription = "Schedule an appointment",
                imageUrl = "https://example.com/image.png",
                actions = listOf(),
            ),
            onButtonClick = {},
            maxActionsCount = 2,
            downloadImage = { _, _ ->
            },
        )
    }
}

/**
 * Preview with a long description of run-together URLs, to test link formatting and the three-line
 * limit, plus two Link actions that show the icon.
 */
@Preview(
    widthDp = 240,
    showBackground = true,
    backgroundColor = 0xFFFFFFFF,
)
@Composable
private fun CarouselCardLongTextsActionsPreview() {
    MaterialTheme {
        CarouselCard(
            card = Card(
                id = "99279feb-4b86-4a3b-9786-f284433f4569",
                title = "Here's what I can help with:",
                cardDescription = "https://www.sample.examplehttps://www.sample.examplehttps:////www.sample.exampleSchedule an appointment for next Monday",
                imageUrl = "https://example.com/image.png",
                actions = listOf(
                    QuickReplyOption(
                        text = "https://example.example.com/",
                        payload = "https://example.com/",
                        type = "Link",
                    ),
                    QuickReplyOption(
                        text = "https://example.com/",
                        payload = "https://example.example.com/",
                        type = "Link",
                    ),
                ),
            ),
            onButtonClick = {},
            maxActionsCount = 2,
            downloadImage = { _, _ ->

            },
        )
    }
}
