package com.daldario.cloud.integration.messenger.carousel

import android.graphics.Bitmap
import com.daldario.cloud.core.model.QuickReplyOption
import com.daldario.cloud.integration.messenger.attachment.DownloadStatus

/**
 * Card Data Class; Defines the properties of a card
 *
 * @param id unique identifier for the card
 * @param title title of the card
 * @param cardDescription short description of the card
 * @param imageUrl URL for an image associated with the card
 * @param image A potential image that has been fetched from the URL
 * @param imageStatus the status of the image, revealing if the image is loaded or in error
 * @param actions A list of actions available on the card
 * */
@Deprecated(message = "Not for external use. Public access will be removed in 3.0.0.")
data class Card (
    val id: String,
    val title: String,
    val cardDescription: String,
    val imageUrl: String? = null,
    val image: Bitmap? = null,
    val imageStatus: DownloadStatus = DownloadStatus.NONE,
    val actions: List<QuickReplyOption> = emptyList(),
)
