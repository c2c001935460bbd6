/*
 * Adds an id, a mutable DownloadStatus and a progress value to the shared BaseFile fields, so
 * DefaultNetworkService can update the file in place while it downloads.
 */
package com.daldario.cloud.integration.messenger.attachment

/**
 * Attachment that can be downloaded
 */
class DownloadableFile(
    var id: String,
    fileName: String?,
    var status: DownloadStatus,
    downloadUrl: String? = null,
    fileSize: Long? = null,
    preview: ByteArray? = null,
    data: ByteArray? = null,
    var downloadProgress: Float = 0F
) : BaseFile(
    fileName = fileName,
    fileSize = fileSize,
    downloadUrl = downloadUrl,
    preview = preview,
    data = data
) {

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is DownloadableFile -> false
            id != other.id -> false
            fileName != other.fileName -> false
            status != other.status -> false
            downloadUrl != other.downloadUrl -> false
            downloadProgress != other.downloadProgress -> false
            fileSize != other.fileSize -> false
            // Byte arrays are compared by content, and two null arrays count as equal.
            !preview.contentEquals(other.preview) -> false
            !data.contentEquals(other.data) -> false
            else -> true
        }
    }

    /**
     * @suppress
     */
    override fun hashCode(): Int {
        // Only id is hashed, and equal files always share it, so changes to status, progress or
        // data keep the hash stable; changing id changes it.
        return id.hashCode()
    }

}
