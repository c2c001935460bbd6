/*
 * Builds carousel cards from inline sample data to exercise text layout at two extremes. The long
 * variant passes an over-long title, a description with markdown emphasis and a link, an image
 * URL, and one action label much longer than the others. Its description runs through
 * MarkdownFormatter and then UrlFormatter. The short variant leaves imageUrl and linkFormatters at
 * their defaults. Both use CarouselStyles.DEFAULTS, cardSize 0 and no-op callbacks.
 */
package com.daldario.cloud.ui.viewholder.carousel

import androidx.compose.runtime.Composable
import com.daldario.cloud.core.model.QuickReplyOption
import com.daldario.cloud.integration.messenger.carousel.Card
import com.daldario.cloud.ui.views.formatter.UrlFormatter
import com.daldario.cloud.ui.views.formatter.markdown.MarkdownFormatter

internal val longCarouselCardPreview: @Composable () -> Unit = @Composable {
    // The first action label mixes short and long tokens, so its wrapping can be compared with the
    // two short labels beside it.
    CarouselCard(
        card = Card(
            id = "",
            title = "Long longg longgg very long and even longer Title",
            description = "Long _longg_ longgg [very long](url) and even longer *description*",
            imageUrl = "https://fastly.picsum.photos/id/133/200/200.jpg?hmac=iMRNc08s10YIUOgb0oqyc8fDo7tiPCj86Au7eFqs6Js",
            actions = listOf(
                QuickReplyOption("Action 1  3 33 33 33 3 a b cc dd eee ffff ggggg hhhhhh", "action1", "Button"),
                QuickReplyOption("Action 2", "action2", "Button"),
                QuickReplyOption("Action 3", "action3", "Button"),
            )
        ),
        styles = CarouselStyles.DEFAULTS,
        linkFormatters = listOf(
            MarkdownFormatter(),
            UrlFormatter(),
        ),
        onActionClick = { },
        cardSize = 0,
        onLinkClick = { _, _ -> },
    )
}

internal val shortCarouselCardPreview: @Composable () -> Unit = @Composable {
    // Three short-labelled actions and no image URL make this a baseline to compare against the
    // long card above.
    CarouselCard(
        card = Card(
            id = "",
            title = "Short Title",
            description = "Short Description",
            actions = listOf(
                QuickReplyOption("Action 1", "action1", "Button"),
                QuickReplyOption("Action 2", "action2", "Button"),
                QuickReplyOption("Action 3", "action3", "Button"),
            )
        ),
        styles = CarouselStyles.DEFAULTS,
        onActionClick = { },
        cardSize = 0,
        onLinkClick = { _, _ -> },
    )
}
