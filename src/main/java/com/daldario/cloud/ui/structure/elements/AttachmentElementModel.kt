/*
 * Gives element models an attachment list that is empty unless overridden.
 */
package com.daldario.cloud.ui.structure.elements

import com.daldario.cloud.integration.messenger.attachment.DownloadableFile

interface AttachmentElementModel : ElementModel {
    val attachments: List<DownloadableFile>
        get() = emptyList()
}
