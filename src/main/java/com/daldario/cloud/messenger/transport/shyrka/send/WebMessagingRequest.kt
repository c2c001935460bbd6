package com.daldario.cloud.messenger.transport.shyrka.send

import com.daldario.cloud.messenger.transport.core.JourneyContextInfo
import com.daldario.cloud.messenger.transport.core.Message
import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

/**
 * A request sent on the session socket.
 */
interface WebMessagingRequest {
    val token: String
    val action: String
}

enum class RequestAction(val value: String) {
    CONFIGURE_SESSION("configureSession"),
    CONFIGURE_AUTHENTICATED_SESSION("configureAuthenticatedSession"),
    ON_MESSAGE("onMessage"),
    CLEAR_CONVERSATION("clearConversation"),
    CLOSE_SESSION("closeSession"),
}

/** Opens or resumes the session of [token] (empty for none); [jwt] makes it an authenticated one. */
@Serializable
internal data class ConfigureSessionRequest(
    override val token: String,
    val deploymentId: String,
    val startNew: Boolean = false,
    val jwt: String? = null,
    val journeyContext: JourneyContextInfo? = null,
) : WebMessagingRequest {
    @Required
    override val action =
        (if (jwt == null) RequestAction.CONFIGURE_SESSION else RequestAction.CONFIGURE_AUTHENTICATED_SESSION).value
}

@Serializable
internal data class OnMessageRequest(
    override val token: String,
    val message: Message,
    val customAttributes: Map<String, String> = emptyMap(),
) : WebMessagingRequest {
    @Required
    override val action = RequestAction.ON_MESSAGE.value
}

@Serializable
internal data class ClearConversationRequest(override val token: String) : WebMessagingRequest {
    @Required
    override val action = RequestAction.CLEAR_CONVERSATION.value
}

/** Asks for an upload target for the file [attachmentId]. */
@Serializable
internal data class AttachmentRequest(
    val attachmentId: String,
    val fileName: String,
    val fileSize: Int,
    val fileType: String,
)

/** Exchanges an authorization code, or an id token with its nonce, for an auth token. */
@Serializable
internal data class AuthRequest(
    val deploymentId: String,
    val code: String? = null,
    val redirectUri: String? = null,
    val codeVerifier: String? = null,
    val idToken: String? = null,
    val nonce: String? = null,
)

@Serializable
internal data class PushRequest(
    val deviceToken: String,
    val pushProvider: String,
    val token: String?,
    val customerCookieId: String?,
)
