package com.daldario.cloud.integration.messenger.attachment

import androidx.lifecycle.MutableLiveData
import com.daldario.cloud.integration.messenger.translations.TranslationsKeys
import java.util.Locale
import java.util.UUID

/**
 * Attachment that can be uploaded to the server
 */
@Deprecated(message = "Not for external use. Public access will be removed in 3.0.0.")
class UploadableFile(
    fileName: String? = null,
    fileSize: Long? = null,
    downloadUrl: String? = null,
    preview: ByteArray? = null,
    data: ByteArray? = null,
    var id: String? = null,
    var status: UploadStatus = UploadStatus.NONE,
    val uploadProgress: MutableLiveData<Float> = MutableLiveData(0F),
    var elementDescriptions: MutableMap<TranslationsKeys, String> = mutableMapOf(),
    var activeLanguage: Locale? = null
) : BaseFile(
    fileName = fileName,
    fileSize = fileSize,
    downloadUrl = downloadUrl,
    preview = preview,
    data = data
) {

    /**
     * Copy data to DownloadableFile
     */
    fun toDownloadableFile(): DownloadableFile {
        // The result is marked DOWNLOADED with zero progress. When id is null a random UUID is
        // used, so two calls on the same file without an id yield files that are not equal.
        return DownloadableFile(
            id = id ?: UUID.randomUUID().toString(),
            fileName = fileName,
            status = DownloadStatus.DOWNLOADED,
            downloadUrl = downloadUrl,
            downloadProgress = 0F,
            fileSize = fileSize,
            preview = preview,
            data = data
        )
    }
}
