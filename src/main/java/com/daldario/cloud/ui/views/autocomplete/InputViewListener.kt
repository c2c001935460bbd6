package com.daldario.cloud.ui.views.autocomplete

import com.daldario.cloud.core.model.ErrorListener

/**
 * This interface provides the callbacks of different events coming from the chat input view.
 */
interface InputViewListener : ErrorListener {

    /**
     * Notifies that a send has been triggered from the view.
     */
    fun sendTriggered(text: String) {}

    /**
     * Notifies that user's intent to upload has been detected from the view
     */
    fun uploadTriggered() {}

    /**
     * Notifies that user's intent to upload has been canceled from the view.
     */
    fun uploadCanceled() {}

    /**
     * Notifies that user's input has changed from the view
     */
    fun inputChanged() {}
}
