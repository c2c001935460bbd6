package com.daldario.cloud.integration.messenger

import com.daldario.cloud.core.model.QuickReplyOption
import com.daldario.cloud.integration.core.ChatEngine
import com.daldario.cloud.integration.core.ChatListener

/**
 * Messenger-specific operations on top of ChatEngine for a MessengerAccount. Callers outside this
 * SDK should not rely on it, because its public access is slated for removal.
 */
@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
interface MessengerEngine : ChatEngine<MessengerAccount, ChatListener> {

    /**
     * Updates the value of the custom attributes.
     * @param customAttributes The custom attributes passed as key value pairs.
     */
    fun updateCustomAttributes(customAttributes: Map<String, String>)

    /**
     * Refreshes the attachment url.
     * @param attachmentId The attachmentId sent to refresh.
     */
    fun refreshAttachmentUrl(attachmentId: String)

    /**
     * Logs out from current authenticated chat session.
     */
    fun logoutFromAuthenticatedSession()

    /**
     * Method to attach a file and prepare it ready to send in a message.
     * @param fileData The file data as a byte array.
     * @param fileName The file name with file extension.
     * @param uploadProgress The callback function providing progress of the upload.
     * @return true if the file was accepted for attaching, false otherwise.
     */
    fun attachFile(
        fileData: ByteArray,
        fileName: String,
        uploadProgress: ((progress: Float) -> Unit)? = null,
    ): Boolean

    /**
     * Method to detach a file from an outgoing message.
     * @param attachmentId The attachmentId to be removed.
     * @return true if the attachmentId was detached from the message, false otherwise.
     */
    fun detachFile(attachmentId: String?): Boolean

    /**
     * Lets the customer agent know that the user is typing.
     */
    fun sendUserTypingEvent()

    /**
     * Clear conversation so that same or new customer can start a new conversation.
     */
    fun clearConversation()

    @Deprecated(
        "Will be removed in a future release. Use reconnect() instead.",
        ReplaceWith("reconnect()"),
    )
    /**
     * Kept only for existing callers. The deprecation names reconnect() as the replacement, and
     * IDE quick-fixes will rewrite calls to it.
     */
    fun clearConversationConnect()

    /**
     * No replacement is named, so new code should not call this.
     */
    @Deprecated("Will be removed in a future release.")
    fun simulateClearConversation()

    /**
     * Sends the card reply, that is selected a quickReply option with a payload, to the agent.
     * @param selectedPayload The [QuickReplyOption] model that is constructed using the quickReplies option.
     */
    fun sendCardReply(selectedPayload: QuickReplyOption)

    /**
     * Authenticates the customer. This enables an Authenticated session.
     */
    fun authorize()
}
