package com.daldario.cloud.integration.messenger

import com.daldario.cloud.integration.core.configuration.ChatSettings
import com.daldario.cloud.messenger.transport.core.FileAttachmentProfile

@Suppress("unused")
@Deprecated(message = "Not for external use. Public access will be removed in 3.0.0.")
class MessengerSettings : ChatSettings() {

    override var uiSettings: Any? = MessengerUIConfig()

    /**
     * Controls the languages that the user can choose from.
     */
    var languages: List<String>? = null

    /**
     * The default language.
     */
    var defaultLanguage: String? = null

    /**
     * The language currently used by the user.
     */
    var activeLanguage: String? = null

    /**
     * Nullable, so that [isEnabled] falls back to the given default when not set.
     */
    internal var conversationAutoStartEnabled: Boolean? = null

    /**
     * The file attachment settings.
     */
    var fileAttachment = FileAttachmentSettings()

    /**
     * Used to indicate whether the agent typing indicator is enabled.
     */
    internal var agentTypingIndicatorEnabled: Boolean? = null

    /**
     * Used to indicate whether the user typing indicator is enabled.
     */
    internal var userTypingIndicatorEnabled: Boolean? = null

    /**
     * Used to indicate whether the authentication feature is enabled.
     */
    internal var authenticationEnabled: Boolean? = null

    /**
     * Used to indicate whether the clear conversation feature is enabled.
     */
    internal var clearConversationEnabled: Boolean? = null

    /**
     * Used to indicate whether the markdown conversion is enabled.
     */
    internal var markdownEnabled: Boolean? = null

    /**
     * Used to indicate whether the humanize feature is enabled.
     */
    internal var humanizeEnabled: Boolean? = null

    /**
     * Nullable flags fall back to the caller's default, but UploadMedia and UploadFile ignore it
     * and come only from fileAttachment. Unknown names go to the superclass.
     */
    override fun isEnabled(name: String, default: Boolean?, data: Any?): Boolean? {
        return when (name) {
            "ConversationAutostart" -> conversationAutoStartEnabled ?: default
            "UploadMedia" -> fileAttachment.hasUploadMediaEnabled()
            "ClearConversation" -> clearConversationEnabled ?: default
            "Authentication" -> authenticationEnabled ?: default
            "Markdown" -> markdownEnabled ?: default
            "Humanize" -> humanizeEnabled ?: default
            "UserTypingIndicator" -> userTypingIndicatorEnabled ?: default
            "AgentTypingIndicator" -> agentTypingIndicatorEnabled ?: default
            "UploadFile" -> fileAttachment.hasUploadFileEnabled()
            else -> super.isEnabled(name, default, data)
        }
    }

    /**
     * A null profile keeps the current attachment settings rather than resetting them to a fresh
     * FileAttachmentSettings.
     */
    fun setFileAttachmentProfile(fileAttachmentProfile: FileAttachmentProfile?) {
        if (fileAttachmentProfile == null) {
            return
        }
        this.fileAttachment = FileAttachmentSettings(fileAttachmentProfile)
    }
}
