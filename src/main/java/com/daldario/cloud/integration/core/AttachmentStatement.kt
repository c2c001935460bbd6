/*
 * Declares the list of downloadable files that a statement carries as attachments.
 */
package com.daldario.cloud.integration.core

import com.daldario.cloud.integration.messenger.attachment.DownloadableFile

@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
interface AttachmentStatement {
    val attachments:List<DownloadableFile>
}
