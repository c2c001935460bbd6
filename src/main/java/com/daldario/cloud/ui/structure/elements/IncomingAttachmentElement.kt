/*
 * Turns an incoming statement with attachments into a list element whose view type follows its
 * files. The constructor casts the statement to IncomingAttachmentStatement to choose the type,
 * and attachments repeats that cast on chatStatement, so any other statement kind throws
 * ClassCastException.
 */
package com.daldario.cloud.ui.structure.elements

import com.daldario.cloud.core.model.ChatStatement
import com.daldario.cloud.integration.core.IncomingAttachmentStatement
import com.daldario.cloud.integration.messenger.attachment.DownloadableFile
import com.daldario.cloud.integration.messenger.attachment.FileType

internal class IncomingAttachmentElement(
    statement: ChatStatement
) : IncomingChatElement(
    type = (statement as IncomingAttachmentStatement).attachments.getFirstAttachmentFileType(),
    statement = statement
), AttachmentElementModel {
    override val attachments: List<DownloadableFile>
        get() = (chatStatement as IncomingAttachmentStatement).attachments

    companion object {
        // Element type of the first attachment, or the plain incoming text type when there is none.
        private fun List<DownloadableFile>.getFirstAttachmentFileType(): Int {
            // An empty list skips the when and falls back to the plain incoming text type.
            if (isNotEmpty()) {
                // Only the first file decides, so an image followed by a PDF renders as an image
                // element.
                val firstType = first().fileType
                return when (firstType) {
                    FileType.IMAGE -> ChatElement.IncomingImageAttachmentElement
                    FileType.VIDEO -> ChatElement.IncomingVideoAttachmentElement
                    // Audio, document, PDF and other files all share the generic file element
                    // type.
                    FileType.AUDIO -> ChatElement.IncomingFileAttachmentElement
                    FileType.DOCUMENT -> ChatElement.IncomingFileAttachmentElement
                    FileType.PDF -> ChatElement.IncomingFileAttachmentElement
                    FileType.OTHER -> ChatElement.IncomingFileAttachmentElement
                }
            }

            return ChatElement.IncomingElement
        }
    }
}
