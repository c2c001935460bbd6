/*
 * Decides what a carousel card shows in its image slot. It shows nothing when the card has no
 * image URL and the bitmap once one is present. Otherwise it shows a placeholder chosen by the
 * card's download status. For NONE, it also calls downloadImage with the card id and URL. The
 * bitmap only appears once a card that carries it is passed in again.
 */
package com.daldario.cloud.ui.viewholder.carousel

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.tooling.preview.Preview
import com.daldario.cloud.integration.messenger.attachment.DownloadStatus
import com.daldario.cloud.integration.messenger.carousel.Card

@Composable
fun CarouselCardImage(
    modifier: Modifier = Modifier,
    card: Card,
    styles: CarouselStyles = CarouselStyles.DEFAULTS,
    downloadImage: (cardId: String, imageUrl: String) -> Unit,
    shouldShowPlaceholder: Boolean = true,
) {
    val cardImageURL = card.imageUrl

    // Without a URL, the composable emits nothing, so no space is reserved for an image.
    if (cardImageURL == null) {
        return
    } else {
        val image = card.image
        // A ready bitmap wins over any status; FillWidth scales it to the slot width and keeps its
        // aspect ratio.
        if (image != null) {
            Image(modifier = modifier, bitmap = image.asImageBitmap(), contentDescription = null, contentScale = ContentScale.FillWidth)
        } else if (shouldShowPlaceholder) {
            when (card.imageStatus) {
                DownloadStatus.DOWNLOADING -> {
                    CardLoadingImage(
                        modifier,
                        defaultColor = styles.colors.cardImageLoadingDefaultColor,
                        alternateColor = styles.colors.cardImageLoadingAlternateColor
                    )
                }
                DownloadStatus.NONE -> {
                    // Not downloaded yet: request it and show the placeholder meanwhile
                    downloadImage(card.id, cardImageURL)
                    PlaceHolderImage(
                        modifier,
                        background = styles.colors.cardImagePlaceholderBackgroundColor
                    )
                }
                else -> {
                    PlaceHolderImage(
                        modifier,
                        background = styles.colors.cardImagePlaceholderBackgroundColor
                    )
                }
            }
        }
    }
}

@Composable
@Preview
private fun CarouselImagePreview() {
    // Status NONE takes the download branch; with the no-op lambda, the preview keeps showing the
    // placeholder.
    CarouselCardImage(
        card = Card(
            "",
            "",
            "",
            "https://fastly.picsum.photos/id/200/200/200.jpg?hmac=mk1Tu6dXHQvpaA8RfxlDUZjbWG23krNkiB9kyYoEmO8",
            null,
            DownloadStatus.NONE,
            emptyList()
        ),
        downloadImage = { _, _ -> }
    )
}
