package com.daldario.cloud.ui.views.autocomplete

import android.content.Context
import android.graphics.Rect
import com.daldario.cloud.ui.components.ChatComponent
import com.daldario.cloud.ui.structure.configuration.FilePreviewCardUIProvider
import com.daldario.cloud.ui.structure.configuration.SendCmpUIProvider

/**
 * The interface of a provider for the chat input view.
 */
interface ChatInputViewProvider : ChatComponent<ChatInputData> {
    /**
     * Media and file upload are separate flags, so either can be enabled alone.
     */
    var isMediaUploadEnabled: Boolean
    var isFileUploadEnabled: Boolean
    /**
     * Nullable, so implementers must handle an unset send callback.
     */
    var onSend: ((CharSequence) -> Unit)?
    var sendCmpFactory: SendCmpUIProvider.SendCmpUIProviderFactory?
    var filePreviewCardCmpFactory: FilePreviewCardUIProvider.FilePreviewCardUIProviderFactory?

    /**
     * The context to provide
     */
    val vContext: Context? get() = null

    /**
     * The visible region of the view presented on the screen.
     */
    var visibleRect: Rect

    /**
     * The listener of the input view's events
     */
    var inputListener: InputViewListener?

    /**
     * The UI config of chat input view
     */
    var uiConfig: AutocompleteViewUIConfig
}
