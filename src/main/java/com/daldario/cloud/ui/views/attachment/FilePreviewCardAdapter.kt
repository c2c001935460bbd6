/*
 * Internal contract for driving a file preview card during an upload; only setPreview suspends, so
 * it must be called from a coroutine.
 */
package com.daldario.cloud.ui.views.attachment

import com.daldario.cloud.integration.messenger.attachment.UploadStatus

internal interface FilePreviewCardAdapter {

    suspend fun setPreview(preview: ByteArray?)
    fun setOnDismissAction(action: () -> Unit)
    fun setState(state: UploadStatus)
    fun setFileName(fileName: String)
    fun setProgress(progress: Int)
    fun setFileSize(sizeInBytes: Long?)
    fun remove()
}
