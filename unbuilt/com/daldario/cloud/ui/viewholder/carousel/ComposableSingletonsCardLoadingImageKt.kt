/*
 * Builds three composable lambdas for the card loading state: a bare CardLoadingImage in white and
 * gray, a CarouselCard whose card image is still downloading, and that same card lambda wrapped in
 * MaterialTheme. The themed lambda passes the card lambda itself as its content, so any change to
 * the card setup shows up in both.
 */
package com.daldario.cloud.ui.viewholder.carousel

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.daldario.cloud.core.model.QuickReplyOption
import com.daldario.cloud.integration.messenger.attachment.DownloadStatus
import com.daldario.cloud.integration.messenger.carousel.Card

/**
 * Compose preview content for [CardLoadingImage].
 */
public object `ComposableSingletons$CardLoadingImageKt` {
  @get:JvmName("getLambda\$_2104108835\$ui")
  public val `cardLoadingImagePreview`: @Composable () -> Unit = @Composable {
    CardLoadingImage(backgroundColor = Color.White, textColor = Color.Gray)
  }

  @get:JvmName("getLambda\$_176462884\$ui")
  public val `cardLoadingImageWithCard`: @Composable () -> Unit = @Composable {
    // The status DOWNLOADING marks the image at this URL as still being fetched, and the card
    // carries one quick-reply action.
    val card = Card("",
        "Title",
        "Description",
        "https://fastly.picsum.photos/id/133/200/200.jpg?hmac=iMRNc08s10YIUOgb0oqyc8fDo7tiPCj86Au7eFqs6Js",
        downloadStatus = DownloadStatus.DOWNLOADING,
        actions = listOf(QuickReplyOption("Action", "action", "Button"))
    )
    CarouselCard(
        card = card,
        styles = CarouselStyles.DEFAULTS,
        showAll = false,
        onOptionClick = {},
        selectedPosition = 1,
        paginated = { _, _ -> }
    )
  }

  @get:JvmName("getLambda\$609390088\$ui")
  public val `cardLoadingImageTheme`: @Composable () -> Unit = @Composable {
    MaterialTheme(
        content = `cardLoadingImageWithCard`
    )
  }
}
