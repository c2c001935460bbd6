package com.daldario.cloud.ui.viewholder.timeslotpicker

import androidx.lifecycle.ViewModel

import com.daldario.cloud.core.utils.data.DataManager
import com.daldario.cloud.core.utils.network.HttpRequest

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Lifecycle owner for the async confirmation-image download.
 *
 * Owns the image state flow: Loading → Loaded | Fallback | Failure.
 *
 * The download callback is gated by [currentMessageId] so a stale completion for a
 * previously requested message is dropped.
 */
internal class TimeSlotConfirmationViewModel(
    private val dataManager: DataManager = DataManager.instance
) : ViewModel() {

    /**
     * Starts as Loading so collectors show the placeholder before loadImage is first called.
     */
    private val _imageState = MutableStateFlow<TimeSlotConfirmationImageState>(
        TimeSlotConfirmationImageState.Loading
    )
    val imageState: StateFlow<TimeSlotConfirmationImageState> = _imageState.asStateFlow()

    private var currentMessageId: String? = null

    fun loadImage(messageId: String, url: String?) {
        // Set before the blank-URL return so a pending download for an older message is dropped,
        // even when the new message has no URL.
        currentMessageId = messageId
        if (url.isNullOrBlank()) {
            _imageState.value = TimeSlotConfirmationImageState.Fallback
            return
        }
        // Replaces any earlier Loaded or Failure so it is not shown while the new download runs.
        _imageState.value = TimeSlotConfirmationImageState.Loading
        // The URL doubles as the request id, so repeated requests for one URL share an id.
        dataManager.downloadImage(
            HttpRequest(id = url, url = url)
        ) { response ->
            // Drop completion if a different message has been requested since.
            if (currentMessageId != messageId) return@downloadImage
            // A null response and a response with null data both end in Failure.
            val bitmap = response?.data ?: run {
                _imageState.value = TimeSlotConfirmationImageState.Failure
                return@downloadImage
            }
            _imageState.value = TimeSlotConfirmationImageState.Loaded(bitmap)
        }
    }
}
