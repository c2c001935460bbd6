/*
 * Callback interface through which chat code reports state changes, message arrivals and updates,
 * configuration, attachment events, typing indicators and session expiry; every method has an
 * empty default, so a listener overrides only the events it handles.
 */
package com.daldario.cloud.integration.core

import com.daldario.cloud.core.model.ChatStatement
import com.daldario.cloud.core.model.ErrorListener
import com.daldario.cloud.integration.core.configuration.ChatSettings

@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
interface ChatListener: ErrorListener {

    fun stateChanged(prevState: String, state: String, data: Any? = null){}

    fun messageStatusChanged(message: ChatStatement, status: Int){}

    /**
     * message defaults to null, so a caller can signal a change by id alone.
     */
    fun messageChanged(id: String, message: ChatStatement? = null){}

    fun messageArrived(chatStatement: ChatStatement){}

    fun messageArrived(chatStatements: List<ChatStatement>){}

    fun onConfiguration(settings: ChatSettings) {}

    fun onAttachmentRefreshed(id: String, fileName: String?, downloadUrl: String?) {}

    fun onAttachmentUploaded(id: String, fileName: String?, downloadUrl: String?) {}

    fun onAttachmentAdded(id: String, fileName: String?, fileData: ByteArray?) {}

    fun showTypingIndicator() {}

    fun hideTypingIndicator() {}

    fun onSessionDurationReceived(durationSeconds: Long) {}

    fun showSessionExpirationNotice(expiresInSeconds: Long) {}

    fun hideSessionExpirationNotice() {}
}
