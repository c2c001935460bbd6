/*
 * Derives what a deployment lets the customer attach from its file upload modes, merging every
 * mode into one profile.
 */
package com.daldario.cloud.messenger.transport.core

import com.daldario.cloud.messenger.transport.shyrka.receive.FileUpload

/**
 * What a deployment lets the customer attach, taken from its file upload modes.
 */
data class FileAttachmentProfile(
    val enabled: Boolean = false,
    val allowedFileTypes: List<String> = emptyList(),
    val blockedFileTypes: List<String> = emptyList(),
    val maxFileSizeKB: Long = 0,
    val hasWildCard: Boolean = false,
) {
    /**
     * Types from all modes are joined without duplicates, the size limit is the largest of any
     * mode, and blocked types keep their empty default.
     */
    constructor(fileUpload: FileUpload) : this(
        enabled = fileUpload.modes.isNotEmpty(),
        allowedFileTypes = fileUpload.modes.flatMap { it.fileTypes }.distinct(),
        maxFileSizeKB = fileUpload.modes.maxOfOrNull { it.maxFileSizeKB } ?: 0,
        hasWildCard = fileUpload.modes.any { "*/*" in it.fileTypes },
    )
}
