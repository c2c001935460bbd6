/*
 * Checks a picked file's size against the messenger settings limit. An oversized file is reported
 * to the listener as a validation error; otherwise the file replaces the current attachment. The
 * onAttach callback runs in both cases.
 */
package com.daldario.cloud.ui.messenger

import android.net.Uri
import android.util.Log

import com.daldario.cloud.core.utils.NRError
import com.daldario.cloud.integration.core.ErrorEvent
import com.daldario.cloud.integration.messenger.MessengerSettings
import com.daldario.cloud.ui.utils.getFileSize
import com.daldario.cloud.ui.utils.fileSizeToString

internal inline fun MessengerChatUIHandler.runFileAttachAction(
    uri: Uri,
    crossinline onAttach: () -> Unit,
) {
    // An unknown size counts as 0, so such files always pass the limit check.
    val size = uri.getFileSize(context) ?: 0L
    val maxAllowedAttachmentSizeKB =
        (configurationRepository.chatSettings as MessengerSettings).fileAttachment.maxFileSizeKB
    // The limit is in KB, so 500 KB gives 512000 bytes and a 600000-byte file is rejected.
    val maxAllowedSizeBytes = maxAllowedAttachmentSizeKB * 1024

    if (size > maxAllowedSizeBytes) {
        val formattedAttachmentSize =
            context?.fileSizeToString(maxAllowedSizeBytes) ?: "$maxAllowedAttachmentSizeKB KB"

        Log.e(TAG, "Failed to select attachment")

        listener?.handleEvent(
            "error",
            ErrorEvent(
                NRError(
                    "attachment_validation_error",
                    "Reduce the attachment size to $formattedAttachmentSize or less",
                ),
            ),
        )
    } else {
        // Detaching first leaves only the new file attached.
        detachFile()
        attachFile(uri)
    }
    onAttach()
}
