/*
 * Sets upload progress on the current attachment and does nothing when there is none.
 */
package com.daldario.cloud.ui.messenger

internal fun MessengerChatUIHandler.updateAttachProgress(progress: Float) {
    fileAttachment?.uploadProgress?.value = progress
}
