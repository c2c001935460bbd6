package com.daldario.cloud.integration.messenger.attachment

/**
 * Describes the statuses of a uploadable file
 */
@Deprecated(message = "Not for external use. Public access will be removed in 3.0.0.")
enum class UploadStatus {
    /**
     * The default status of a new UploadableFile.
     */
    NONE,
    UPLOADING,
    SUCCESS,
    FAILURE
}
