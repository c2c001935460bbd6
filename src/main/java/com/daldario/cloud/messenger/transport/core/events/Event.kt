/*
 * Declares the session events as one serializable sealed hierarchy. Each subtype's SerialName is
 * the name that tells the types apart in the JSON.
 */
package com.daldario.cloud.messenger.transport.core.events

import com.daldario.cloud.messenger.transport.core.ErrorCode
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Events of a session: some travel inside [com.daldario.cloud.messenger.transport.core.Message.events],
 * the others reach the client's event listener.
 */
@Serializable
sealed class Event {
    /**
     * ConversationAutostart is sent by sendAutostart. A message carrying ConversationDisconnect
     * makes the client read-only.
     */
    @Serializable @SerialName("ConversationAutostart") data object ConversationAutostart : Event()
    @Serializable @SerialName("ConversationDisconnect") data object ConversationDisconnect : Event()

    /** The customer is typing. */
    @Serializable @SerialName("Typing") data object Typing : Event()
    /**
     * Pushed by the server as an event; it reaches the event listener unchanged.
     */
    @Serializable @SerialName("AgentTyping") data class AgentTyping(val durationInMilliseconds: Long) : Event()
    @Serializable @SerialName("Authorized") data object Authorized : Event()
    /**
     * Computed when the notice fires, so it is about the configured notice interval, or less if
     * the notice was scheduled late.
     */
    @Serializable @SerialName("SessionExpirationNotice") data class SessionExpirationNotice(val expiresInSeconds: Long) : Event()
    @Serializable @SerialName("RemoveSessionExpirationNotice") data object RemoveSessionExpirationNotice : Event()
    /**
     * Raised by the client itself for failed auth and connection steps, and also forwarded from
     * the server's error pushes.
     */
    @Serializable @SerialName("Error") data class Error(val errorCode: ErrorCode, val message: String?) : Event()
}
