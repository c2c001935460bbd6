/*
 * Shows one carousel card inside a modal bottom sheet, with the card's image, when there is one,
 * drawn as a header over a scrolling copy of the card and a close button pinned to the top end.
 * The image writes its measured height into shared state. That height becomes the top padding of
 * the scroll content, so the card text starts below the image, and it also caps how far the image
 * slides up as the content scrolls. Action taps and the close button both end in onDismiss, the
 * close button only after the hide animation leaves the sheet invisible.
 */
package com.daldario.cloud.ui.viewholder.carousel

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.daldario.cloud.core.model.QuickReplyOption
import com.daldario.cloud.integration.messenger.carousel.Card
import com.daldario.cloud.integration.messenger.translations.TranslationsKeys
import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.views.formatter.TextFormatter
import com.daldario.cloud.ui.views.formatter.UrlFormatter
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

/**
 * The caller owns sheetState and must be the one to remove the sheet when onDismiss fires. Every
 * child test tag is built from one base tag.
 */
@Composable
fun CarouselCardBottomSheet(
    testTag: String? = null,
    card: Card,
    styles: CarouselStyles,
    translations: Map<TranslationsKeys, String>? = emptyMap(),
    sheetState: SheetState,
    textFormatters: List<TextFormatter>? = listOf(UrlFormatter()),
    onDismiss: () -> Unit,
    downloadImage: (String, String) -> Unit,
    onButtonClick: (QuickReplyOption) -> Unit,
    enabled: Boolean = true
) {
    // Without a given tag, the card id forms the base: id "c1" gives "c1-bottom-sheet", and
    // children append "-container", "-card", "-image" and "-close".
    val testTag = testTag ?: "${card.id}-bottom-sheet"
    var imagePresent = remember { false }
    val coroutineScope = rememberCoroutineScope()

    val screenHeight = LocalConfiguration.current.screenHeightDp

    // Stays 0 until the image is laid out, and stays 0 for a card without an image, so that case
    // gets no top padding and no image offset.
    var imageHeightInPx by remember { mutableStateOf(0) }
    val density = LocalDensity.current
    // Height of the image strip that stays on screen however far the content scrolls; at density
    // 2.0 this is 116 px.
    val minimumVisibleHeightDp = 58.dp
    val minimumVisibleHeightPx: Float
    with (density) { minimumVisibleHeightPx = minimumVisibleHeightDp.toPx() }

    // Shared by the scrolling box and the image offset, so the image moves in step with the
    // content.
    val contentScrollState = rememberScrollState()

    // The top padding is 20% of the screen height, so an 800dp screen leaves 160dp above the
    // sheet. The empty dragHandle lambda draws no handle.
    ModalBottomSheet(
        modifier = Modifier
            .testTag("$testTag-container")
            .fillMaxWidth()
            .statusBarsPadding()
            .navigationBarsPadding()
            .padding(top = (screenHeight * 0.2f).dp),
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(
            topStart = styles.sizes.bottomSheetCornerRadius,
            topEnd = styles.sizes.bottomSheetCornerRadius
        ),
        dragHandle = { }
    ) {
        Box(modifier = Modifier.fillMaxWidth()) {
            // Reserves space equal to the image height so the first card content is not hidden
            // under the image drawn on top.
            Box(modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(contentScrollState)
                    .padding(top = with(LocalDensity.current) {
                        imageHeightInPx.toDp()
                    })) {
                // bottomSheetMode leaves the image out, because it is drawn separately above the card.
                // maxActionsCount is set to the action count, so every action is shown.
                CarouselCard(
                    testTag = "$testTag-card",
                    card = card,
                    styles = styles,
                    bottomSheetMode = true,
                    textFormatters = textFormatters,
                    onButtonClick = remember(onButtonClick, onDismiss) {
                        { action: QuickReplyOption ->
                            onButtonClick(action)
                            // Runs after every action callback, so any tapped action also closes
                            // the sheet.
                            onDismiss()
                        }
                    },
                    maxActionsCount = card.actions.size,
                    downloadImage = remember(downloadImage) {
                        { cardId: String, imageUrl: String ->
                            downloadImage(cardId, imageUrl)
                        }
                    },
                    enabled = enabled
                )
            }
            // Drawn after the content box, so inside the Box it sits above the scrolled card.
            card.image?.let { bitmap ->
                imagePresent = true
                // The offset lambda reads the scroll value when the image is placed. Worked
                // example with a 600 px image and a 116 px minimum: the shift is capped at 484 px.
                // A scroll of 200 moves the image up 200 px, and a scroll of 700 stops it at 484
                // px, leaving 116 px visible.
                Image(
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = "Card image",
                    modifier = Modifier
                        .testTag("$testTag-image")
                        .fillMaxWidth()
                        .aspectRatio(styles.sizes.cardImageAspectRatio)
                        .onGloballyPositioned { layoutCoordinates ->
                            imageHeightInPx = layoutCoordinates.size.height
                        }
                        // Moves the image up with the scrolled content, keeping its lower part visible
                        .offset { IntOffset(0, -(contentScrollState.value.coerceAtMost((imageHeightInPx - minimumVisibleHeightPx).roundToInt()))) }
                        .clipToBounds(),
                    alignment = Alignment.Center,
                    contentScale = ContentScale.FillWidth
                )
            } ?: run {
                imagePresent = false
            }
            // Declared last so it stays above the image. Because padding follows size, the click
            // area and the white circle fill the size minus the padding.
            Image(
                painter = painterResource(R.drawable.close_bottom_sheet),
                contentDescription = translations?.get(TranslationsKeys.close),
                modifier = Modifier
                    .size(styles.sizes.bottomSheetCloseButtonSize)
                    .align(Alignment.TopEnd)
                    .padding(
                        top = styles.sizes.bottomSheetCloseButtonPadding,
                        end = styles.sizes.bottomSheetCloseButtonPadding
                    )
                    .clickable {
                        // hide() animates the sheet away, and invokeOnCompletion runs whether the
                        // animation finishes or is cancelled.
                        coroutineScope
                            .launch {
                                sheetState.hide()
                            }
                            .invokeOnCompletion {
                                // If the hide is interrupted while the sheet is still showing,
                                // isVisible stays true and onDismiss is skipped.
                                if (!sheetState.isVisible) {
                                    onDismiss()
                                }
                            }
                    }
                    .background(color = Color.White, shape = CircleShape)
                    .testTag(testTag + "-close"),
                contentScale = ContentScale.FillBounds,
                colorFilter = ColorFilter.tint(styles.colors.cardBottomSheetCloseIconInnerColor)
            )

        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Preview(widthDp = 240)
@Composable
private fun BottomSheetPreview() {
    // skipPartiallyExpanded makes the preview sheet open fully instead of stopping at half height.
    val bottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    MaterialTheme {
        // The long title, the repeated description and the long first action label exercise
        // wrapping and scrolling at the 240dp preview width.
        CarouselCardBottomSheet(
            card = Card(
                id = "",
                title = "Long longg longgg very long and even longer Title",
                cardDescription = "Long longg longgg very long and even longer description".repeat(5),
                imageUrl = "https://fastly.picsum.photos/id/133/200/200.jpg?hmac=iMRNc08s10YIUOgb0oqyc8fDo7tiPCj86Au7eFqs6Js",
                actions = listOf(
                    QuickReplyOption("Action 1  3 33 33 33 3 a b cc dd eee ffff ggggg hhhhhh", "action1", "Postback"),
                    QuickReplyOption("Action 2", "action2", "Postback"),
                    QuickReplyOption("Action 3", "action3", "Postback")
                )
            ),
            styles = CarouselStyles.DEFAULTS,
            sheetState = bottomSheetState,
            onDismiss = { },
            downloadImage = { _, _ -> },
            onButtonClick = { }
        )
    }
}
