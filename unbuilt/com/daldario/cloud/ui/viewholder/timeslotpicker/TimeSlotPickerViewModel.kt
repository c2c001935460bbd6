/*
 * Keeps one TimeSlotPickerUiState in a StateFlow. The state is replaced whole from a statement and
 * patched with image download results. downloadImage first marks the image as DOWNLOADING, then
 * starts an authenticated download. On completion it stores the bitmap as DOWNLOADED, or clears it
 * with an ERROR status. Every image change goes through updateImageStatus, which leaves the state
 * alone if its messageId no longer matches the download's. This drops results that arrive after
 * the state has moved to another message.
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

internal class TimeSlotPickerViewModel(val dataManager: DataManager = DataManager.getInstance()) : ViewModel() {

    private val _uiState = MutableStateFlow(TimeSlotPickerUiState.EMPTY)
    val uiState: StateFlow<TimeSlotPickerUiState> = _uiState.asStateFlow()

    fun updateFromStatement(statement: TimeSlotPickerStatement, buttonLabel: String) {
        // Plain assignment discards every earlier field, including any bitmap and download status
        // already set.
        _uiState.value = statement.toUiState(buttonLabel)
    }

    fun downloadImage(messageId: String, url: String) {
        // Clearing the bitmap means a reload shows no old image while the download runs. For
        // another message id, this does nothing.
        updateImageStatus(messageId, null, DownloadStatus.DOWNLOADING)
        dataManager.downloadImage(
            HttpRequest(
                endPoint = url,
                tag = url,
                shouldAuthenticate = true
            ),
        ) { response ->
            val bitmap = response?.data
            if (bitmap != null) {
                updateImageStatus(messageId, bitmap, DownloadStatus.DOWNLOADED)
            } else {
                // Whether the response itself or its data is null, the failure is reported as
                // UNKNOWN_ERROR.
                updateImageStatus(messageId, null, DownloadStatus.ERROR(AttachmentFetcherError.UNKNOWN_ERROR))
            }
        }
    }

    // Only applies to the state of the same message
    private fun updateImageStatus(messageId: String, bitmap: Bitmap?, status: DownloadStatus) {
        // update reruns the lambda if another write lands first, so the message id check is always
        // made against the latest state.
        _uiState.update { current ->
            if (current.messageId == messageId) {
                current.copy(imageBitmap = bitmap, imageReloadStatus = status)
            } else {
                current
            }
        }
    }
}
