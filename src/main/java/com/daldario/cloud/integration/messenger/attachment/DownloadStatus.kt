/*
 * Models a file's download lifecycle as a sealed hierarchy: singleton objects for the plain states
 * and an ERROR class that carries the AttachmentFetcherError cause and can turn it into an
 * NRError.
 */
package com.daldario.cloud.integration.messenger.attachment

import com.daldario.cloud.core.utils.NRError
import com.daldario.cloud.integration.messenger.InternalError

/**
 * Describes the statuses of a downloadable file
 */
sealed class DownloadStatus {
    object NONE : DownloadStatus()
    object DOWNLOADING : DownloadStatus()
    object DOWNLOADED : DownloadStatus()
    object REFRESHING : DownloadStatus()
    object REFRESHED : DownloadStatus()

    /**
     * describes the error while working with the attachment
     */
    class ERROR(val error: AttachmentFetcherError) : DownloadStatus() {

        /**
         * maps the current status to NRError
         */
        fun toNRError(): NRError {
            // INVALID_DOWNLOAD_URL maps to the refresh message and every other error to the
            // download message; the errorCode is the same either way.
            val messageError = when (error) {
                AttachmentFetcherError.INVALID_DOWNLOAD_URL -> InternalError.AttachmentRefreshError
                else -> InternalError.AttachmentDownloadError
            }

            return NRError(
                errorCode = "attachment_download_error",
                reason = messageError.format()
            )
        }

        /**
         * Two ERROR values are equal when their causes match; against any other status the cast
         * yields null, so the result is false.
         */
        override fun equals(other: Any?): Boolean =
            this.error == (other as? ERROR)?.error

        override fun hashCode(): Int {
            return error.hashCode()
        }

        override fun toString(): String {
            return "${this::class.java.simpleName}(${error.name})"
        }
    }

    /**
     * The singleton states print their simple name, e.g. DOWNLOADING.
     */
    override fun toString(): String {
        return "${this::class.java.simpleName}"
    }
}
