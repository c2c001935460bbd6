/*
 * Holds composable lambdas that show a carousel card while its image is still downloading, and the
 * image loading placeholder on its own. Each lambda is stored as a constant value, so every caller
 * shares the same instance. The themed lambda reuses the card lambda as its content instead of
 * building the card again.
 */
package com.daldario.cloud.ui.viewholder.carousel

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.daldario.cloud.core.model.QuickReplyOption
import com.daldario.cloud.integration.messenger.attachment.DownloadStatus
import com.daldario.cloud.integration.messenger.carousel.Card

// Card whose image is still downloading, shown inside the preview theme below.
internal val loadingCarouselCardPreview: @Composable () -> Unit = @Composable {
    // The loading state comes only from imageDownloadStatus. isLoadingCard stays false, one action
    // is given, and all callbacks are empty, so interacting with the preview has no effect.
    CarouselCard(
        card = Card(
            id = "",
            title = "Title",
            description = "Description",
            imageUrl = "https://fastly.picsum.photos/id/133/200/200.jpg?hmac=iMRNc08s10YIUOgb0oqyc8fDo7tiPCj86Au7eFqs6Js",
            imageDownloadStatus =
                DownloadStatus.DOWNLOADING,
            actions = listOf(
                QuickReplyOption("Action", "action", "Button"),
            ),
        ),
        styles = CarouselStyles.DEFAULTS,
        isLoadingCard = false,
        onActionClick = { },
        cardSize = 1,
        onLinkClick = { _, _ -> },
    )
}

/**
 * MaterialTheme supplies the colour and typography defaults around the card lambda above, so the
 * card setup is written only once.
 */
internal val themedLoadingCarouselCardPreview: @Composable () -> Unit = @Composable {
    MaterialTheme(content = loadingCarouselCardPreview)
}

/**
 * Draws only the placeholder, using fixed white and gray colours rather than any theme colours.
 */
internal val cardLoadingImagePreview: @Composable () -> Unit = @Composable {
    CardLoadingImage(
        backgroundColor = Color.White,
        indicatorColor = Color.Gray
    )
}
