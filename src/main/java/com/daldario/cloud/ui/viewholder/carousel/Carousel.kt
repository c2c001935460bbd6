/*
 * Shows a horizontal, swipeable row of cards that all share the height of the tallest card.
 * Carousel reads its cards from a CarouselViewModel. Inside a SubcomposeLayout it first composes
 * every card in a separate slot only to measure it, then takes the largest height. It then
 * measures a HorizontalPager pinned to exactly that height, so pages of different content line up.
 * The sample list and the preview feed this same composable with cards that vary in text length,
 * image, description and number of actions.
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
import androidx.lifecycle.viewmodel.compose.viewModel
import com.daldario.cloud.core.model.QuickReplyOption
import com.daldario.cloud.integration.messenger.carousel.Card
import com.daldario.cloud.ui.theme.MobileMessengerTheme
import com.daldario.cloud.ui.utils.view.FillPageSize
import com.daldario.cloud.ui.views.formatter.TextFormatter
import com.daldario.cloud.ui.views.formatter.UrlFormatter
import java.util.UUID

/**
 * trimMargin removes the blank last line, so the text has no trailing newline; the samples below
 * cut it with take(n) to get different lengths.
 */
private val lorem = """Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam, quis nostrud exercitation ullamco laboris nisi ut aliquip ex ea commodo consequat. Duis aute irure dolor in reprehenderit in voluptate velit esse cillum dolore eu fugiat nulla pariatur.
""".trimMargin()

/**
 * Sample cards cover long and short texts, an empty image URL, a null image with an empty
 * description, no actions, and a mix of "Link" and "Postback" actions.
 */
internal val testData = listOf(
    Card(
        "",
        lorem,
        lorem,
        "https://fastly.picsum.photos/id/200/200/200.jpg?hmac=mk1Tu6dXHQvpaA8RfxlDUZjbWG23krNkiB9kyYoEmO8",
        actions = listOf(
            QuickReplyOption("long long still continuing to have multiple lines in bottom sheet Action 1", "Action1", "Postback"),
            QuickReplyOption("long long text Action 2", "Action2", "Postback"),
        )
    ),
    Card(
        "",
        lorem.take(70),
        lorem.take(40),
        "",
        actions = listOf(
            QuickReplyOption(
                "URL Action 1",
                "https://fastly.picsum.photos/id/133/200/200.jpg?hmac=iMRNc08s10YIUOgb0oqyc8fDo7tiPCj86Au7eFqs6Js",
                "Link"
            ),
            QuickReplyOption("Action 2", "I am here 2", "Postback"),
            QuickReplyOption("Action 3", "I am here 3", "Postback"),
        )
    ),
    Card(
        "",
        lorem.take(50),
        lorem.take(50),
        "https://fastly.picsum.photos/id/133/200/200.jpg?hmac=iMRNc08s10YIUOgb0oqyc8fDo7tiPCj86Au7eFqs6Js",
        actions = listOf(
            QuickReplyOption(
                "URL Action 1",
                "https://fastly.picsum.photos/id/133/200/200.jpg?hmac=iMRNc08s10YIUOgb0oqyc8fDo7tiPCj86Au7eFqs6Js",
                "Link"
            ),
            QuickReplyOption(
                "URL Action 2",
                "https://fastly.picsum.photos/id/133/200/200.jpg?hmac=iMRNc08s10YIUOgb0oqyc8fDo7tiPCj86Au7eFqs6Js",
                "Link"
            )
        )
    ),
    Card(
        "",
        lorem.take(80),
        lorem.take(50),
        "https://fastly.picsum.photos/id/200/200/200.jpg?hmac=mk1Tu6dXHQvpaA8RfxlDUZjbWG23krNkiB9kyYoEmO8",
        actions = listOf(
            QuickReplyOption("Action 1", "I am here 1", "Postback"),
        )
    ),
    Card(
        "",
        lorem.take(30),
        lorem.take(40),
        "https://fastly.picsum.photos/id/397/200/200.jpg?hmac=3VBYe8NBAUuv",
        actions = listOf(
            QuickReplyOption("Web Action with long long long text and beyond", "https://www.daldario.com", "Link"),
            QuickReplyOption("Long long long looong teeext Action 1", "Action", "Link"),
        )
    ),
    Card(
        "",
        "No Actions",
        lorem.take(50),
        "https://fastly.picsum.photos/id/397/200/200.jpg?hmac=3VBYe8NBAUuv",
        actions = emptyList()
    ),
    Card(
        "",
        "No image, no description",
        "",
        null,
        actions = listOf(
            QuickReplyOption("Web Action 1", "https://www.daldario.com", "Link"),
        )
    ),
)

/**
 * When the caller passes no testTag, a new random value ending in "-carousel" is built for that
 * call, and each card's tag is derived from it. downloadImage is forwarded only from the visible
 * pager cards, never from the measurement pass.
 */
@Composable
internal fun Carousel(
    testTag: String = UUID.randomUUID().toString() + "-carousel",
    viewModel: CarouselViewModel,
    styles: CarouselStyles = CarouselStyles.DEFAULTS,
    modifier: Modifier = Modifier,
    textFormatters: List<TextFormatter> = listOf(UrlFormatter()),
    downloadImage: (cardId: String, imageUrl: String) -> Unit = { _, _ -> },
    enabled: Boolean = true,
    onButtonClick: (QuickReplyOption) -> Unit = {},
) {
    // Collecting with the lifecycle means card or translation changes recompose the carousel only
    // while the owner is at least started.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The page count is read through a lambda, so the pager follows the current size of the card
    // list.
    val pagerState = rememberPagerState(pageCount = { uiState.cards.size })

    // Every card gets the largest action count in the list, or 0 when there are no cards; for
    // testData this is 3, from the second card.
    val maxActionsCount = uiState.cards.maxOfOrNull { it.actions.size } ?: 0

    // Each layout pass overwrites this value just before it is read to choose pageHeight.
    var tallestPageHeightPx by remember {
        mutableStateOf(0)
    }

    val density = LocalDensity.current

    // Get available width from configuration to pass to child composables
    val configuration = LocalConfiguration.current
    val screenWidthDp = configuration.screenWidthDp
    // Example: with a 400dp screen and a hypothetical fraction of 0.8 this gives 320dp; a 600dp
    // screen would give 480dp, which is capped to 428dp.
    val carouselWidth = min((screenWidthDp * styles.sizes.cardWidthOfScreen).dp, 428.dp)

    // SubcomposeLayout lets the cards be measured before the pager that shows them is composed.
    SubcomposeLayout(modifier = modifier) { constraints ->

        // Measure all pages first
        val measuredPagesWithHeight = subcompose("measurement") {
            // These measurement copies get no translations and a no-op downloadImage. They are
            // never placed, so they are not drawn. Each card's width is the smaller of the
            // incoming max width scaled by the fraction and carouselWidth.
            uiState.cards.forEach { pageData ->
                CarouselCard(
                    card = pageData,
                    modifier = Modifier
                        .width(min((constraints.maxWidth.toDp().value * styles.sizes.cardWidthOfScreen).dp, carouselWidth))
                        .height(IntrinsicSize.Min),
                    styles = styles,
                    textFormatters = textFormatters,
                    onButtonClick = onButtonClick,
                    maxActionsCount = maxActionsCount,
                    downloadImage = { _, _ -> },
                    enabled = enabled,
                )
            }
        }.map { it.measure(Constraints(maxWidth = constraints.maxWidth)).height }

        // Is 0 when the list is empty.
        tallestPageHeightPx = measuredPagesWithHeight.maxOrNull() ?: 0
        // A zero height, as with no cards, falls back to 100dp so the pager still gets a non-empty
        // height.
        val pageHeight = if (tallestPageHeightPx > 0) with(density) { tallestPageHeightPx.toDp() } else 100.dp

        // Now, place the real pager content
        val pagerPlaceable = subcompose("pager") {
            val spacing = styles.sizes.carouselItemSpacing
            val cardPageSize = FillPageSize(styles.sizes.cardWidthOfScreen)

            // SnapPosition.Center makes a settled page rest centred in the viewport, not at its
            // start.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.wrapContentWidth(
                    // Wrap the pager to its content width, aligned to the start.
                    align = Alignment.Start,
                ),
                pageSize = cardPageSize,
                pageSpacing = spacing,
                snapPosition = SnapPosition.Center,
            ) { page ->
                CarouselCard(
                    testTag = "$testTag-${uiState.cards[page].id}-card",
                    card = uiState.cards[page],
                    styles = styles,
                    translations = uiState.translations,
                    textFormatters = textFormatters,
                    onButtonClick = onButtonClick,
                    maxActionsCount = maxActionsCount,
                    downloadImage = { cardId, imageUrl ->
                        downloadImage(cardId, imageUrl)
                    },
                    enabled = enabled,
                )
            }
        }.first().measure(
            constraints.copy(minHeight = pageHeight.roundToPx(), maxHeight = pageHeight.roundToPx()),
        )

        // The layout takes the pager's measured size and places it at the origin; placeRelative
        // mirrors the position in right-to-left layouts.
        layout(pagerPlaceable.width, pagerPlaceable.height) {
            pagerPlaceable.placeRelative(0, 0)
        }
    }
}

/**
 * Preview at a 240dp width on white, showing only the first sample card.
 */
@Preview(showBackground = true, widthDp = 240, backgroundColor = 0xFFFFFFFF)
@Composable
private fun CarouselShortTextsNoActionPreview() {
    MobileMessengerTheme {
        val viewModel: CarouselViewModel = viewModel()
        // The sample card is loaded into the view model before Carousel reads uiState; this call
        // runs again on every recomposition of the preview.
        viewModel.updateCards("", testData.take(1))
        Carousel(
            viewModel = viewModel,
        )
    }
}
