/*
 * Models the deployment configuration the server returns as kotlinx.serialization data classes
 * nested under DeploymentConfig. Fields with a default may be absent from the payload and take
 * that default, so a missing auth decodes as disabled. Fields without a default must be present,
 * or decoding fails.
 */
package com.daldario.cloud.messenger.transport.shyrka.receive

import kotlinx.serialization.Serializable

/**
 * The configuration of a deployment, as the server serves it.
 */
@Serializable
data class DeploymentConfig(
    val organizationId: String,
    val deploymentId: String,
    val languages: List<String>,
    val defaultLanguage: String,
    val version: String,
    val messenger: Messenger,
    val journeyEvents: JourneyEvents,
    val status: Status,
    val auth: Auth = Auth(false),
) {
    /**
     * Decoded from the constant names, so the payload must carry exactly Active or Inactive.
     */
    enum class Status { Active, Inactive }
}

@Serializable
data class Messenger(
    val enabled: Boolean,
    val apps: Apps,
    val styles: Styles,
    val launcherButton: LauncherButton,
    val fileUpload: FileUpload,
)

@Serializable
data class Apps(val conversations: Conversations)

/**
 * Every field has a default, so an empty object decodes to an empty placeholder with every option
 * off.
 */
@Serializable
data class Conversations(
    val inputPlaceHolder: String = "",
    val showAgentTypingIndicator: Boolean = false,
    val showUserTypingIndicator: Boolean = false,
    val autoStart: AutoStart = AutoStart(false),
    val conversationClear: ConversationClear = ConversationClear(),
    val markdown: Markdown = Markdown(),
    val humanize: Humanize = Humanize(),
) {
    /**
     * Unlike the other options, enabled has no default here, so a present autoStart object must
     * carry it.
     */
    @Serializable
    data class AutoStart(val enabled: Boolean)

    @Serializable
    data class ConversationClear(val enabled: Boolean = false)

    @Serializable
    data class Markdown(val enabled: Boolean = false)

    @Serializable
    data class Humanize(val enabled: Boolean = false)
}

@Serializable
data class Styles(val primaryColor: String)

@Serializable
data class LauncherButton(val visibility: String)

@Serializable
data class Auth(val enabled: Boolean)

/** One file upload mode: the MIME types it takes and their size limit. */
@Serializable
data class Mode(val fileTypes: List<String> = emptyList(), val maxFileSizeKB: Long = 0)
