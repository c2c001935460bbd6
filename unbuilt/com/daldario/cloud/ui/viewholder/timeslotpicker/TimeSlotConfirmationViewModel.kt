/*
 * Tracks the loading state of one time slot confirmation image and exposes it as a read-only
 * StateFlow. loadImage records the message id and goes straight to Fallback for a null or blank
 * URL. Otherwise it sets Loading and starts an authenticated download, and the callback writes
 * Loaded or Failure. The remembered id lets a callback from an earlier call be ignored once a
 * later call has started for a different message.
 */
package com.daldario.cloud.ui.viewholder.timeslotpicker

import androidx.lifecycle.ViewModel
import com.daldario.cloud.core.utils.data.DataManager
import com.daldario.cloud.core.utils.network.HttpRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class TimeSlotConfirmationViewModel(
    private val dataManager: DataManager = DataManager.getInstance()
) : ViewModel() {

    private val _imageState = MutableStateFlow<TimeSlotConfirmationImageState>(TimeSlotConfirmationImageState.Loading)
    val imageState: StateFlow<TimeSlotConfirmationImageState> = _imageState.asStateFlow()

    /**
     * Holds the id from the latest loadImage call. It is set before the blank URL check, so a
     * Fallback result also causes pending downloads for other ids to be ignored.
     */
    private var currentMessageId: String? = null

    fun loadImage(messageId: String, url: String?) {
        currentMessageId = messageId

        if (url.isNullOrBlank()) {
            _imageState.value = TimeSlotConfirmationImageState.Fallback
            return
        }

        _imageState.value = TimeSlotConfirmationImageState.Loading

        dataManager.downloadImage(
            HttpRequest(
                endPoint = url,
                tag = url,
                shouldAuthenticate = true
            ),
        ) { response ->
            // A newer request replaced this one; drop the stale result
            if (currentMessageId != messageId) {
                return@downloadImage
            }

            // A null response and a response with null data both become Failure. Only a non-null
            // bitmap gives Loaded.
            _imageState.value = response?.data?.let { bitmap ->
                TimeSlotConfirmationImageState.Loaded(bitmap)
            } ?: TimeSlotConfirmationImageState.Failure
        }
    }
}
