/*
 * Holds the picker's state for one message at a time and fills in its image asynchronously.
 * updateFromStatement replaces the whole state from a statement. downloadImage marks the image as
 * downloading, then stores the bitmap or an error when the DataManager callback returns. Image
 * results are matched against messageId, so a late result for a different message is dropped.
 */
package com.daldario.cloud.ui.viewholder.timeslotpicker

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import com.daldario.cloud.core.utils.data.DataManager
import com.daldario.cloud.core.utils.network.HttpRequest
import com.daldario.cloud.integration.core.TimeSlotPickerStatement
import com.daldario.cloud.integration.messenger.attachment.AttachmentFetcherError
import com.daldario.cloud.integration.messenger.attachment.DownloadStatus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

internal class TimeSlotPickerViewModel(
    val dataManager: DataManager = DataManager.instance
) : ViewModel() {

    private val _uiState = MutableStateFlow(TimeSlotPickerUiState.EMPTY)
    val uiState: StateFlow<TimeSlotPickerUiState> = _uiState.asStateFlow()

    fun updateFromStatement(statement: TimeSlotPickerStatement, buttonLabel: String) {
        // The previous state is overwritten wholesale, not merged.
        _uiState.value = statement.toUiState(buttonLabel)
    }

    fun downloadImage(messageId: String, url: String) {
        updateImageStatus(messageId, null, DownloadStatus.DOWNLOADING)
        // The URL is passed as both HttpRequest arguments. A null or non-Bitmap result becomes an
        // UNKNOWN_ERROR status.
        dataManager.downloadImage(HttpRequest(url, url)) { downloadedBitmap ->
            val imageData = downloadedBitmap?.data
            if (imageData is Bitmap) {
                updateImageStatus(messageId, imageData, DownloadStatus.DOWNLOADED)
            } else {
                updateImageStatus(
                    messageId,
                    null,
                    DownloadStatus.ERROR(AttachmentFetcherError.UNKNOWN_ERROR)
                )
            }
        }
    }

    // Only applies the image result if the state still belongs to the same message.
    private fun updateImageStatus(
        messageId: String,
        imageData: Bitmap?,
        status: DownloadStatus
    ) {
        // update applies the check and copy atomically, so a concurrent state change is not lost
        // between read and write.
        _uiState.update { res ->
            if (res.messageId == messageId) {
                res.copy(
                    image = imageData,
                    imageStatus = status
                )
            } else {
                res
            }
        }
    }
}
