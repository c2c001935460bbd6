package com.daldario.cloud.ui.structure.configuration

import android.content.Context

import com.daldario.cloud.ui.views.attachment.FilePreviewCard
import com.daldario.cloud.ui.views.attachment.FilePreviewCardViewProvider

/**
 * Provides the card that previews an attachment queued for upload above the input field.
 */
class FilePreviewCardUIProvider : UIProvider<FilePreviewCardUIProvider.FilePreviewCardUIProviderFactory, Unit, Unit>() {

    /**
     * @see FilePreviewCardUIProviderFactory
     */
    override var overrideFactory: FilePreviewCardUIProviderFactory = object : FilePreviewCardUIProviderFactory {}

    /**
     * Factory interface for creating the file preview card; returns a default [FilePreviewCard].
     */
    interface FilePreviewCardUIProviderFactory {
        fun create(context: Context): FilePreviewCardViewProvider = FilePreviewCard(context)
    }
}
