/*
 * Composes CarouselCard twice from hard-coded cards, each with three "Button" quick-reply options,
 * a no-op click handler, selected position 0 and a no-op paginated callback. The short variant has
 * no image and keeps CarouselCard's default text formatters. The long variant adds an image URL,
 * an overlong first option label, and a description with underscore, asterisk and link markup,
 * passed with explicit markdown and URL formatters.
 */
package com.daldario.cloud.ui.viewholder.carousel

import androidx.compose.runtime.Composable
import com.daldario.cloud.core.model.QuickReplyOption
import com.daldario.cloud.integration.messenger.carousel.Card
import com.daldario.cloud.ui.views.formatter.UrlFormatter
import com.daldario.cloud.ui.views.formatter.markdown.MarkdownFormatter

/**
 * Compose preview content for [CarouselCard].
 */
public object `ComposableSingletons$CarouselCardKt` {
  @get:JvmName("getLambda\$_1270748808\$ui")
  public val `carouselCardShortTitle`: @Composable () -> Unit = @Composable {
    val options = arrayOf(
        QuickReplyOption("Action 1", "action1", "Button"),
        QuickReplyOption("Action 2", "action2", "Button"),
        QuickReplyOption("Action 3", "action3", "Button")
    )
    // The empty string is the first positional argument, with title and description after it;
    // spreading the array gives listOf the three options in declaration order.
    val card = Card("", "Short Title", "Short Description", actions = listOf(*options))
    CarouselCard(
        card = card,
        styles = CarouselStyles.DEFAULTS,
        onOptionClick = {},
        selectedPosition = 0,
        paginated = { _, _ -> }
    )
  }

  @get:JvmName("getLambda\$_1056080346\$ui")
  public val `carouselCardLongTitle`: @Composable () -> Unit = @Composable {
    val options = arrayOf(
        QuickReplyOption("Action 1  3 33 33 33 3 a b cc dd eee ffff ggggg hhhhhh", "action1", "Button"),
        QuickReplyOption("Action 2", "action2", "Button"),
        QuickReplyOption("Action 3", "action3", "Button")
    )
    val card = Card(
        "",
        "Long longg longgg very long and even longer Title",
        "Long _longg_ longgg [very long](url) and even longer *description*",
        "https://fastly.picsum.photos/id/133/200/200.jpg?hmac=iMRNc08s10YIUOgb0oqyc8fDo7tiPCj86Au7eFqs6Js",
        actions = listOf(*options)
    )
    // The list puts the markdown formatter first and the URL formatter second, and the description
    // above contains input for both.
    val formatters = listOf(MarkdownFormatter(), UrlFormatter())
    CarouselCard(
        card = card,
        styles = CarouselStyles.DEFAULTS,
        textFormatters = formatters,
        onOptionClick = {},
        selectedPosition = 0,
        paginated = { _, _ -> }
    )
  }
}
