package com.daldario.cloud.integration.messenger.attachment

/**
 * Describes an object to load attachment bytes
 */
@Deprecated(message = "Not for external use. Public access will be removed in 3.0.0.")
interface NetworkService {
    /**
     * downloads the [file] by downloadUrl
     * @param file object to be downloaded with a downloadUrl
     * @param onStatusChanged the action that receives the file with updated [DownloadStatus]
     */
    suspend fun download(
        file: DownloadableFile,
        onStatusChanged: ((file: DownloadableFile) -> Unit)? = null,
        onProgressChanged: ((file: DownloadableFile) -> Unit)? = null
    )
}
