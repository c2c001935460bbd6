/*
 * Keeps the carousel state for one message in a StateFlow and changes it only through update, so
 * each change is an atomic copy of the current state. updateCards sets the message id and the card
 * list. downloadImage then marks one card DOWNLOADING, and when the data manager calls back it
 * sets DOWNLOADED with the bitmap or ERROR. Translations are merged in on their own.
 */
package com.daldario.cloud.ui.viewholder.carousel

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import com.daldario.cloud.core.utils.data.DataManager
import com.daldario.cloud.core.utils.network.HttpRequest
import com.daldario.cloud.core.utils.network.Response
import com.daldario.cloud.integration.messenger.attachment.AttachmentFetcherError
import com.daldario.cloud.integration.messenger.attachment.DownloadStatus
import com.daldario.cloud.integration.messenger.carousel.Card
import com.daldario.cloud.integration.messenger.translations.TranslationsKeys
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * ViewModel holding the carousel UI state.
 *
 * connect ui states with data
 */
internal class CarouselViewModel(
    val dataManager: DataManager = DataManager.instance,
) : ViewModel() {

    // Private mutable state flow
    private val _uiState = MutableStateFlow(CarouselUiState(""))

    // Publicly exposed immutable state flow
    val uiState: StateFlow<CarouselUiState> = _uiState.asStateFlow()

    fun updateCards(id: String, newCards: List<Card>) {

        // When any card has an image, cards without one get an empty url instead of null
        val hasImages = newCards.any { it.imageUrl != null }

        // Example: card A with url "u" and card B with no url become A "u" and B "". If no card
        // has a url, every url stays null. The whole list is replaced, so earlier image state
        // survives only if newCards carry it.
        _uiState.update { currentState ->
            currentState.copy(
                messageId = id,
                cards = newCards.map { card ->
                    card.copy(imageUrl = card.imageUrl ?: (if (hasImages) "" else null))
                }
            )
        }
    }

    fun downloadImage(cardId: String, url: String) {

        // Any image the card already had is cleared while it downloads.
        updateImageStatus(cardId, null, DownloadStatus.DOWNLOADING)

        dataManager.downloadImage(HttpRequest(url, url)) { result: Response<*>? ->
            val imageData = result?.data as? Bitmap

            // A null response and data that is not a Bitmap both end in ERROR with UNKNOWN_ERROR.
            if (imageData != null) {
                updateImageStatus(cardId, imageData, DownloadStatus.DOWNLOADED)
            } else {
                updateImageStatus(
                    cardId, null, DownloadStatus.ERROR(AttachmentFetcherError.UNKNOWN_ERROR)
                )
            }
        }
    }


    /**
     * Every card whose id matches is updated. A download for an id that is not in the list changes
     * nothing.
     */
    private fun updateImageStatus(cardId: String, imageData: Bitmap?, status: DownloadStatus) {
        _uiState.update { currentState ->
            currentState.copy(cards = currentState.cards.map { currentCard ->
                if (currentCard.id == cardId) {
                    currentCard.copy(image = imageData, imageStatus = status)
                } else {
                    currentCard
                }
            }
            )
        }
    }

    fun updateTranslations(newTranslations: Map<TranslationsKeys, String>) {
        // Map plus lets a new value replace an existing translation for the same key.
        _uiState.update { currentState ->
            currentState.copy(
                translations = currentState.translations + newTranslations
            )
        }
    }
}
