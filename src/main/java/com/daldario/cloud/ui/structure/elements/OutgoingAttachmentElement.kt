/*
 * Turns an outgoing statement with attachments into a list element typed by its files. Both the
 * constructor and attachments cast the statement to OutgoingAttachmentStatement, so any other
 * statement kind throws ClassCastException.
 */
package com.daldario.cloud.ui.structure.elements

import com.daldario.cloud.core.model.ChatStatement
import com.daldario.cloud.integration.core.OutgoingAttachmentStatement
import com.daldario.cloud.integration.messenger.attachment.DownloadableFile
import com.daldario.cloud.integration.messenger.attachment.FileType

internal class OutgoingAttachmentElement(
    statement: ChatStatement
) : LocalChatElement(
    type = (statement as OutgoingAttachmentStatement).attachments.getFirstAttachmentFileType(),
    statement = statement
), AttachmentElementModel {
    override val attachments: List<DownloadableFile>
        get() = (chatStatement as OutgoingAttachmentStatement).attachments

    /**
     * Not private, unlike the incoming version, so code that can see this internal class may reuse
     * the mapping.
     */
    companion object {
        // Element type of the first attachment, or the plain outgoing text type when there is none.
        fun List<DownloadableFile>.getFirstAttachmentFileType(): Int {
            // With no files the element falls back to the plain outgoing text type.
            if (isNotEmpty()) {
                val firstType = first().fileType
                // Only the first file decides; the when has no else branch, so a new FileType
                // value needs a branch here to compile.
                return when (firstType) {
                    FileType.IMAGE -> ChatElement.OutgoingImageAttachmentElement
                    FileType.VIDEO -> ChatElement.OutgoingVideoAttachmentElement
                    FileType.AUDIO -> ChatElement.OutgoingFileAttachmentElement
                    FileType.DOCUMENT -> ChatElement.OutgoingFileAttachmentElement
                    FileType.PDF -> ChatElement.OutgoingFileAttachmentElement
                    FileType.OTHER -> ChatElement.OutgoingFileAttachmentElement
                }
            }
            return ChatElement.OutgoingElement
        }
    }
}
