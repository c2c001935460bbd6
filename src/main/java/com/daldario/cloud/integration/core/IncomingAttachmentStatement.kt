/*
 * Incoming chat statement that also exposes downloadable files through AttachmentStatement.
 */
package com.daldario.cloud.integration.core

import com.daldario.cloud.integration.messenger.attachment.DownloadableFile

/**
 * Attachments default to an empty list, and the timestamp defaults to the current time.
 */
@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
open class IncomingAttachmentStatement @JvmOverloads constructor(text: String, timestamp: Long = System.currentTimeMillis(), override val attachments: List<DownloadableFile> = listOf()) :
    IncomingStatement(text, timestamp), AttachmentStatement
