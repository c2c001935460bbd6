package com.daldario.cloud.messenger.transport.shyrka.receive

import com.daldario.cloud.messenger.transport.core.ErrorCode
import com.daldario.cloud.messenger.transport.core.Message
import com.daldario.cloud.messenger.transport.core.events.Event
import kotlinx.serialization.Serializable

/**
 * What the server pushes on the session socket. [type] tells which fields are set:
 * `sessionResponse` (token, newSession, readOnly, durationSeconds), `message`, `event`,
 * `sessionClosed` (reason) and `error` (errorCode, errorMessage). Any push may carry the session's
 * new [expirationDate] (epoch ms).
 */
@Serializable
internal data class ServerPush(
    val type: String,
    val token: String? = null,
    val newSession: Boolean = false,
    val readOnly: Boolean = false,
    val durationSeconds: Long? = null,
    val expirationDate: Long? = null,
    val message: Message? = null,
    val event: Event? = null,
    val reason: String? = null,
    val errorCode: ErrorCode = ErrorCode.UnexpectedError,
    val errorMessage: String? = null,
)

/** One page of history, oldest message first. */
@Serializable
internal data class HistoryPage(val messages: List<Message>, val startOfConversation: Boolean)

@Serializable
internal data class PresignedUrlResponse(val attachmentId: String, val uploadUrl: String, val downloadUrl: String)

@Serializable
internal data class AttachmentUrlResponse(val attachmentId: String, val url: String, val fileName: String? = null)

@Serializable
internal data class ErrorResponse(val errorCode: ErrorCode = ErrorCode.UnexpectedError, val errorMessage: String? = null)
