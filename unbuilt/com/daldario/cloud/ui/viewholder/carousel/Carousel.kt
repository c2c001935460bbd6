/*
 * Shows a row of swipeable cards whose height is fixed to that of the tallest card, so every page
 * lines up at the same height. The composable collects the view model's state, then uses a
 * SubcomposeLayout that works in two passes. The first pass composes hidden copies of every card
 * and measures their natural heights. The second pass composes a HorizontalPager and measures it
 * at exactly that height. The sample cards and the preview at the end feed the same path with
 * fixed data.
 */
package com.daldario.cloud.ui.viewholder.carousel

import androidx.compose.foundation.gestures.snapping.SnapPosition
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.min
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.daldario.cloud.core.model.QuickReplyOption
import com.daldario.cloud.integration.messenger.carousel.Card
import com.daldario.cloud.ui.theme.MobileMessengerTheme
import com.daldario.cloud.ui.utils.view.FillPageSize
import com.daldario.cloud.ui.views.formatter.TextFormatter
import com.daldario.cloud.ui.views.formatter.UrlFormatter
import java.util.UUID

/**
 * Filler text, cut with take(n) below to give titles and descriptions of different lengths.
 */
private val lorem =
    "Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam, quis nostrud exercitation ullamco laboris nisi ut aliquip ex ea commodo consequat. Duis aute irure dolor in reprehenderit in voluptate velit esse cillum dolore eu fugiat nulla pariatur."

/**
 * Seven sample cards that vary text length, image URL (set, empty or null) and action count (zero
 * to three), for previewing layout edge cases.
 */
internal val testData = listOf(
    Card(
        id = "",
        title = lorem,
        description = lorem,
        imageUrl = "https://fastly.picsum.photos/id/200/200/200.jpg?hmac=mk1Tu6dXHQvpaA8RfxlDUZjbWG23krNkiB9kyYoEmO8",
        actions = listOf(
            QuickReplyOption("long long still continuing to have multiple lines in bottom sheet Action 1", "Action1", "Postback"),
            QuickReplyOption("long long text Action 2", "Action2", "Postback"),
        ),
    ),
    Card(
        id = "",
        title = lorem.take(70),
        description = lorem.take(40),
        imageUrl = "",
        actions = listOf(
            QuickReplyOption("URL Action 1", "https://fastly.picsum.photos/id/133/200/200.jpg?hmac=iMRNc08s10YIUOgb0oqyc8fDo7tiPCj86Au7eFqs6Js", "Link"),
            QuickReplyOption("Action 2", "I am here 2", "Postback"),
            QuickReplyOption("Action 3", "I am here 3", "Postback"),
        ),
    ),
    Card(
        id = "",
        title = lorem.take(50),
        description = lorem.take(50),
        actions = listOf(
            QuickReplyOption("URL Action 1", "ttps://fastly.picsum.photos/id/133/200/200.jpg?hmac=iMRNc08s10YIUOgb0oqyc8fDo7tiPCj86Au7eFqs6Js", "Link"),
            QuickReplyOption("URL Action 2", "https://fastly.picsum.photos/id/133/200/200.jpg?hmac=iMRNc08s10YIUOgb0oqyc8fDo7tiPCj86Au7eFqs6Js", "Link"),
        ),
        imageUrl = "https://fastly.picsum.photos/id/133/200/200.jpg?hmac=iMRNc08s10YIUOgb0oqyc8fDo7tiPCj86Au7eFqs6Js",
    ),
    Card(
        id = "",
        title = lorem.take(80),
        description = lorem.take(50),
        actions = listOf(
            QuickReplyOption("Action 1", "I am here 1", "Postback"),
        ),
        imageUrl = "https://fastly.picsum.photos/id/200/200/200.jpg?hmac=mk1Tu6dXHQvpaA8RfxlDUZjbWG23krNkiB9kyYoEmO8",
    ),
    Card(
        id = "",
        title = lorem.take(30),
        description = lorem.take(40),
        actions = listOf(
            QuickReplyOption("Web Action with long long long text and beyond", "https://www.company.example", "Link"),
            QuickReplyOption("Long long long looong teeext Action 1", "Action", "Link"),
        ),
        imageUrl = "https://fastly.picsum.photos/id/397/200/200.jpg?hmac=3VBYe8NBAUuv",
    ),
    Card(
        id = "",
        title = "No Actions",
        description = lorem.take(50),
        imageUrl = "https://fastly.picsum.photos/id/397/200/200.jpg?hmac=3VBYe8NBAUuv",
        actions = emptyList(),
    ),
    Card(
        id = "",
        title = "No image, no description",
        description = "",
        imageUrl = null,
        actions = listOf(
            QuickReplyOption("Web Action 1", "https://www.company.example", "Link"),
        ),
    ),
)

/**
 * The default testTag is a new random UUID plus "-carousel" each time the default is used, and it
 * prefixes each page's tag.
 */
@Composable
fun Carousel(
    testTag: String = UUID.randomUUID().toString() + "-carousel",
    viewModel: CarouselViewModel,
    styles: CarouselStyles = CarouselStyles.DEFAULTS,
    modifier: Modifier = Modifier,
    textFormatters: List<TextFormatter> = listOf(UrlFormatter()),
    downloadImage: (String, String) -> Unit = { _, _ -> },
    onButtonClick: (QuickReplyOption) -> Unit = {},
) {
    // The collection pauses while the lifecycle is below STARTED, so the cards shown come from the
    // latest state emitted while visible.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The page count lambda reads the current card list, so the pager follows changes in list
    // size.
    val pagerState = rememberPagerState { uiState.cards.size }
    // Is 0 for an empty list. The same value goes to the measured copies and the real pages, so
    // both are laid out with the same count.
    val maxActionsCount = uiState.cards.maxOfOrNull { it.actions.size } ?: 0
    // Holds the tallest height found in the last layout pass; it is overwritten in every pass.
    var tallestPageHeightPx by remember { mutableStateOf(0) }
    val density = LocalDensity.current

    // Cards take a share of the screen width, capped at 428dp.
    val itemWidthDp = with(LocalConfiguration.current) {
        // For example, a 360dp screen with a fraction of 0.8 gives 288dp, while a 600dp screen
        // gives 480dp, which is capped to 428dp.
        min((screenWidthDp * styles.sizes.cardWidthOfScreen).dp, 428.dp)
    }

    // Measure all cards first so the pager gets the height of the tallest one.
    SubcomposeLayout(modifier = modifier) { constraints ->

        // 1. Measure content of all pages to find the tallest one.
        val measuredHeights = subcompose("measurement") {
            // These copies are only measured and never placed. Their download callback is a no-op,
            // so measuring never calls downloadImage.
            uiState.cards.forEach { pageData ->
                CarouselCard(
                    data = pageData,
                    modifier = Modifier
                        .width(min((constraints.maxWidth.toDp().value * styles.sizes.cardWidthOfScreen).dp, itemWidthDp))
                        .height(IntrinsicSize.Min),
                    styles = styles,
                    maxActionsCount = maxActionsCount,
                    textFormatters = textFormatters,
                    onButtonClick = onButtonClick,
                    onDownloadImage = { _, _ -> },
                )
            }
        }.map { measurable ->
            measurable.measure(Constraints(maxWidth = constraints.maxWidth)).height
        }

        // 2. Now that all pages are measured, find the tallest one
        tallestPageHeightPx = measuredHeights.maxOrNull() ?: 0

        // Falls back to 100dp when there are no cards or every measured height is 0.
        val pagerHeight = if (tallestPageHeightPx > 0) with(density) { tallestPageHeightPx.toDp() } else 100.dp

        // 3. Compose the actual HorizontalPager with a calculated fixed height.
        val pagerPlaceable = subcompose("pager") {
            // Pages snap to the center and are separated by the style's item spacing.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.wrapContentWidth(Alignment.Start),
                pageSize = FillPageSize(styles.sizes.cardWidthOfScreen),
                pageSpacing = styles.sizes.carouselItemSpacing,
                snapPosition = SnapPosition.Center,
            ) { page ->
                CarouselCard(
                    testTag = "$testTag-${uiState.cards[page].id}-card",
                    data = uiState.cards[page],
                    maxActionsCount = maxActionsCount,
                    textFormatters = textFormatters,
                    onButtonClick = onButtonClick,
                    onDownloadImage = { cardId, imageUrl -> downloadImage(cardId, imageUrl) },
                    styles = styles,
                    translations = uiState.translations,
                )
            }
        }.first().measure(
            constraints.copy(minHeight = pagerHeight.roundToPx(), maxHeight = pagerHeight.roundToPx()),
        )

        // The layout takes the pager's measured size. placeRelative mirrors the x position in
        // right-to-left layouts.
        layout(pagerPlaceable.width, pagerPlaceable.height) {
            pagerPlaceable.placeRelative(0, 0)
        }
    }
}

/**
 * Previews the sample cards at a width of 240dp on a white background.
 */
@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF, widthDp = 240)
@Composable
private fun CarouselShortTextsNoActionPreview() {
    MobileMessengerTheme {
        Carousel(
            viewModel = CarouselViewModelFactory(
                cards = testData,
                translations = CarouselTranslations.DEFAULTS,
            ),
            downloadImage = { type, id ->
                println("downloadImage: $type -> $id")
            },
        )
    }
}
