/*
 * Lists internal failure kinds, each paired with a message template. Some templates contain a %s
 * placeholder that callers fill through format to add the cause.
 */
package com.daldario.cloud.integration.messenger

internal enum class InternalError(private val msg: String) {

    /**
     * This template and the message delivery one each expect exactly one argument for their %s
     * placeholder.
     */
    DataLoadError("Data request failed due to %s"),
    MessageDeliveryError("Message delivery failed due to %s"),
    ConfigurationLoadError("Failed to fetch Messenger configuration"),
    ClientConnectError("Failed to connect."),
    ReconnectError("Unable to reconnect. Messenger state is not valid for this operation."),
    DeploymentInactiveStatusError("Messenger was restricted and can't be processed"),
    ConversationAutostartError("Failed to autostart conversation."),
    CustomAttributesDeliveryError("Custom attributes delivery failed due to exceeding the maximum size of 2048 bytes."),
    AttachmentDownloadError("Failed to download attachment."),
    AttachmentRefreshError("Failed to refresh attachment."),
    AttachmentOpenError("Failed to open attachment."),
    ClientNotAuthenticatedError("Authentication cannot proceed because no authentication information was provided in the MessengerAccount object."),
    LogoutFromAuthenticatedSessionFailedError("Failed to logout."),
    SendUserTypingEventError("Failed to send typing indication event."),
    ClearConversationDisabledError("Failed to clear and leave the conversation. This option is disabled for the current Messenger configuration."),
    ClearConversationError("Failed to clear conversation."),
    ReAuthorizationRequired("Re-authorization is needed.");

    /**
     * Delegates to String.format. Extra arguments are ignored, which covers templates with no
     * placeholder. A null argument is rendered as "null", and passing no argument for a %s
     * template throws MissingFormatArgumentException.
     */
    fun format(vararg args: String?) = String.format(msg, *args)
}
