/*
 * Downloads the bytes of a DownloadableFile from its downloadUrl and reports each step by changing
 * the file's status, data and downloadProgress fields and calling the optional callbacks. download
 * validates the file and marks it DOWNLOADING. performDownload then opens the connection, checks
 * the HTTP code and reads the whole body into memory, through a progress-reporting stream built by
 * doDownload when a listener is given. Every failure goes through error, which records an ERROR
 * status and throws to stop the flow.
 */
package com.daldario.cloud.integration.messenger.attachment

import com.daldario.cloud.integration.utils.ProgressInputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection

/**
 * Default [NetworkService]
 */
class DefaultNetworkService : NetworkService {

    override suspend fun download(
        file: DownloadableFile,
        onStatusChanged: ((file: DownloadableFile) -> Unit)?,
        onProgressChanged: ((file: DownloadableFile) -> Unit)?
    ) {
        try {
            // Only a file still in NONE may start, so a file left in ERROR or DOWNLOADED is
            // rejected with INVALID_FILE_STATUS until its status is reset elsewhere.
            validateFileStatus(file, onStatusChanged)
            validateDownloadUrl(file, onStatusChanged)

            // Clears earlier bytes so that data is non-null only after a completed read.
            file.data = null
            setStatus(file, DownloadStatus.DOWNLOADING, onStatusChanged)

            try {
                doDownload(file, onStatusChanged, onProgressChanged)
                setStatus(file, DownloadStatus.DOWNLOADED, onStatusChanged)
            } catch (ex: IOException) {
                // Network read failures map to CONNECTION_ERROR; error itself throws, and the
                // outer handler swallows that because the status is already recorded.
                error(file, AttachmentFetcherError.CONNECTION_ERROR, onStatusChanged)
            }
        } catch (e: AttachmentFetcherException) {
            /* ignore */
        } catch (ex: Throwable) {
            error(file, AttachmentFetcherError.UNKNOWN_ERROR, onStatusChanged)
        }
    }

    /**
     * validates the [file] status
     */
    private fun validateFileStatus(
        file: DownloadableFile,
        onStatusChanged: ((file: DownloadableFile) -> Unit)?
    ) {
        when {
            file.status != DownloadStatus.NONE -> error(
                file,
                AttachmentFetcherError.INVALID_FILE_STATUS,
                onStatusChanged
            )
        }
    }

    /**
     * validates the [file] download url
     */
    private fun validateDownloadUrl(
        file: DownloadableFile,
        onStatusChanged: ((file: DownloadableFile) -> Unit)?
    ) {
        when {
            file.downloadUrl.isNullOrBlank() -> error(
                file,
                AttachmentFetcherError.INVALID_DOWNLOAD_URL,
                onStatusChanged
            )
        }
    }

    /**
     * downloads the [file]
     */
    private fun doDownload(
        file: DownloadableFile,
        onStatusChanged: ((file: DownloadableFile) -> Unit)?,
        onProgressChanged: ((file: DownloadableFile) -> Unit)?
    ) {
        performDownload(file, onStatusChanged) { urlConnection ->
            onProgressChanged?.let {
                // With a listener, the stream is wrapped together with the content length so
                // progress can be computed; getContentLength returns -1 when the server sends no
                // length.
                ProgressInputStream(
                    inputStream = urlConnection.getInputStream(),
                    contentLength = urlConnection.getContentLength()
                ).setListener { progress ->
                    file.downloadProgress = progress
                    onProgressChanged(file)
                }
            } ?: run {
                // Without a listener the raw stream is read directly.
                urlConnection.getInputStream()
            }
        }
    }

    /**
     * executes the download of the [file]
     */
    private fun performDownload(
        file: DownloadableFile,
        onStatusChanged: ((file: DownloadableFile) -> Unit)?,
        transformInputStream: (urlConnection: URLConnection) -> InputStream
    ) {
        with(URL(file.downloadUrl).openConnection()) {
            try {
                // Non-HTTP connections skip the response code check entirely.
                if (this is HttpURLConnection) {
                    // Reading responseCode sends the request. A 404 is treated as a bad link, and
                    // any other code below 200 or from 400 up, such as 500, becomes UNKNOWN_ERROR;
                    // a 302 or 204 passes and its body is read.
                    if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                        error(file, AttachmentFetcherError.INVALID_DOWNLOAD_URL, onStatusChanged)
                    } else if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST || HttpURLConnection.HTTP_OK > responseCode) {
                        error(file, AttachmentFetcherError.UNKNOWN_ERROR, onStatusChanged)
                    }
                }

                val inputStream = transformInputStream(this)
                // use closes the stream even if reading fails.
                file.data = inputStream.use { it.readBytes() }
            } finally {
                (this as? HttpURLConnection)?.disconnect()
            }
        }
    }

    /**
     * emits the error with the [errorType] for the file
     * @param file the file in which the error occurred
     * @param errorType the type of the error
     */
    private fun error(
        file: DownloadableFile,
        errorType: AttachmentFetcherError,
        onStatusChanged: ((file: DownloadableFile) -> Unit)?
    ) {
        setStatus(file, DownloadStatus.ERROR(errorType), onStatusChanged)
        // Throwing stops the caller at the failure point, so no later step overwrites the ERROR
        // status.
        throw AttachmentFetcherException()
    }

    private fun setStatus(
        file: DownloadableFile,
        status: DownloadStatus,
        onStatusChanged: ((file: DownloadableFile) -> Unit)?
    ) {
        // The status is set before the callback so the listener sees the new value.
        file.status = status
        onStatusChanged?.invoke(file)
    }
}
