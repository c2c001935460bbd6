package com.daldario.cloud.ui.viewholder.carousel

import com.daldario.cloud.integration.messenger.carousel.Card
import com.daldario.cloud.integration.messenger.translations.TranslationsKeys

/**
 * Handles state management for the carousel component.
 */
data class CarouselUiState(
    val messageId: String = "",
    val cards: List<Card> = listOf(),
    val translations: Map<TranslationsKeys, String> = mapOf()
)
