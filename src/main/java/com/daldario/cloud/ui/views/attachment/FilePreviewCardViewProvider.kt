package com.daldario.cloud.ui.views.attachment

import com.daldario.cloud.integration.messenger.attachment.UploadableFile
import com.daldario.cloud.ui.components.ChatComponent

/**
 * The **FilePreviewCardViewProvider** interface defines the contract for components that display a visual preview
 * and file details of an attachment queued for upload within a chat view.
 *
 * Inherits from the [ChatComponent] interface with a generic type of [UploadableFile].
 *
 */
interface FilePreviewCardViewProvider: ChatComponent<UploadableFile> {

    /**
     * Sets an action lambda to be executed when the file preview card is dismissed.
     *
     * @param action A lambda function that gets triggered upon dismissal.
     */
    fun setOnDismissAction(action: () -> Unit)
}
