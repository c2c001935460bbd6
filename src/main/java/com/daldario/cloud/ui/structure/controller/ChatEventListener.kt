package com.daldario.cloud.ui.structure.controller

import com.daldario.cloud.core.model.ErrorListener
import com.daldario.cloud.integration.core.StateEvent
import com.daldario.cloud.ui.structure.handlers.ChatElementReceivedListener

/**
 * Listener provided by clients to respond to chat events.
 */

interface ChatEventListener : ErrorListener, ChatElementReceivedListener {

    /**
     * Called when the user click on a phone element.
     */
    fun onPhoneNumberSelected(phoneNumber: String) {}

    /**
     * @see onUrlLinkClicked
     */
    @Deprecated(
        message = "This function is deprecated and will be removed in a future release. Use onUrlLinkClicked instead",
        replaceWith = ReplaceWith("onUrlLinkClicked(url)")
    )
    /**
     * Empty default, like the other callbacks here, so implementers override only what they need.
     * Its replacement, onUrlLinkClicked, returns a Boolean that defaults to false.
     */
    fun onUrlLinkSelected(url: String) {
    }

    /**
     * Called when the link in the message is clicked
     * @param url the clicked link
     */
    fun onUrlLinkClicked(url: String): Boolean = false

    /**
     * Called when the user starts a file selection
     */
    fun onUploadFileRequest() {}

    /**
     * Called when chat state changed.
     */
    fun onChatStateChanged(stateEvent: StateEvent) {}
}
