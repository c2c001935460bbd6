/*
 * Connects a chat input view to an event listener. ChatComponent calls are delegated to the view
 * provider, and this component registers itself as that view's input listener. Upload, detach and
 * typing callbacks become "user_action" events, and send text goes to the provider's onSend.
 */
package com.daldario.cloud.ui.views.autocomplete

import android.util.Log
import com.daldario.cloud.core.utils.EventListener
import com.daldario.cloud.core.utils.NRError
import com.daldario.cloud.integration.core.UserEvent
import com.daldario.cloud.ui.components.ChatComponent
import com.daldario.cloud.ui.utils.softRef

internal class ChatInputComponent(viewProvider: ChatInputViewProvider, var eventListener: EventListener? = null)
    : ChatComponent<ChatInputData> by viewProvider, InputViewListener {
    private val refViewProvider = viewProvider.softRef()
    private val viewProvider: ChatInputViewProvider? = refViewProvider.get()

    init {
        // Registration runs in init, so the view's input callbacks reach this component from
        // construction onward.
        viewProvider.inputListener = this
    }

    override fun uploadTriggered() {
        eventListener?.handleEvent("user_action", UserEvent("file_upload"))
    }

    override fun uploadCanceled() {
        eventListener?.handleEvent("user_action", UserEvent("file_detach"))
    }

    override fun inputChanged() {
        eventListener?.handleEvent("user_action", UserEvent("user_typing"))
    }

    /**
     * Does nothing when no onSend callback is set on the provider.
     */
    override fun sendTriggered(text: String) {
        viewProvider?.onSend?.invoke(text)
    }

    override fun onError(error: NRError) {
        Log.e("chatInput", "onError: error = $error")
    }

    /**
     * Clears in a fixed order: the listener first, so no further events are sent, then the view,
     * then the soft reference.
     */
    override fun clear() {
        eventListener = null
        viewProvider?.clear()
        refViewProvider.clear()
    }
}
