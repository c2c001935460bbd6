/*
 * Mutable holder of chat input settings: hints, enable flags, accessibility descriptions,
 * language, an observable preview-card file and the send callback.
 */
package com.daldario.cloud.ui.views.autocomplete

import androidx.lifecycle.LiveData
import com.daldario.cloud.integration.messenger.attachment.UploadableFile
import java.util.Locale

class ChatInputData {
    class ChatInputHints {
        var idleHint: String? = null
    }

    var filePreviewCardData: LiveData<UploadableFile?>? = null

    var inputHints : ChatInputHints = ChatInputHints()
    var inputEnabled: Boolean = true
    /**
     * Both upload flags start disabled, while text input starts enabled.
     */
    var uploadFileEnabled: Boolean = false
    var uploadMediaEnabled: Boolean = false

    var attachButtonContentDescription: String? = null
    var attachMediaButtonContentDescription: String? = null
    var sendButtonContentDescription: String? = null

    var activeComponentLanguage: Locale? = null
    var onSend: ((CharSequence) -> Unit)? = null
}
