package com.daldario.cloud.integration.messenger.attachment

/**
 * Failure categories for attachment fetching; UNKNOWN_ERROR covers anything not listed.
 */
enum class AttachmentFetcherError {
    // When send invalid file status.
    INVALID_FILE_STATUS,

    // When send invalid file download url.
    INVALID_DOWNLOAD_URL,

    // When network error occurs.
    CONNECTION_ERROR,

    // Other error.
    UNKNOWN_ERROR
}
