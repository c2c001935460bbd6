package com.daldario.cloud.integration.messenger.attachment

/**
 * Service responsible for downloading files attached to messages.
 */
@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
interface AttachmentFetcher {

    /**
     * Fetches file data both preview and downloads file
     */
    fun fetch(
        file: DownloadableFile,
        onStatusChanged: ((DownloadableFile) -> Unit)? = null,
        onProgressChanged: ((DownloadableFile) -> Unit)? = null
    )

    /**
     * Fetches only the file preview data.
     */
    fun fetchPreview(
        file: DownloadableFile,
        onStatusChanged: ((DownloadableFile) -> Unit)? = null,
        onProgressChanged: ((DownloadableFile) -> Unit)? = null
    )

    /**
     * Notifies that the file with the given id got a new name and download url.
     */
    fun fileUpdated(id: String, fileName: String?, downloadUrl: String?)

    /**
     * Notifies that updating the file with the given id failed.
     */
    fun fileUpdateFailed(id: String)

    /**
     * Releases the fetcher.
     */
    fun destruct()
}
