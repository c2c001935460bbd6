/*
 * Runs one customer messaging session over a WebSocket, plus HTTP calls. open creates the socket.
 * onOpen sends a configure request, and the server's sessionResponse push stores the session token
 * and moves the state to Configured or ReadOnly; only after that does send accept ordinary
 * requests. Pushes are decoded in SocketListener and routed by onPush to the message and event
 * listeners. If the socket of a live session fails, reconnect retries every two seconds until
 * reconnectionNoticeInterval runs out. Uploads run in the client's scope and are tracked in
 * attachments and uploads; once an upload completes, the file goes out with the next text message.
 */
package com.daldario.cloud.messenger.transport.core

import com.daldario.cloud.core.utils.SafeLog
import com.daldario.cloud.messenger.transport.auth.AuthJwt
import com.daldario.cloud.messenger.transport.auth.RefreshToken
import com.daldario.cloud.messenger.transport.core.Http.json
import com.daldario.cloud.messenger.transport.core.events.Event
import com.daldario.cloud.messenger.transport.shyrka.receive.AttachmentUrlResponse
import com.daldario.cloud.messenger.transport.shyrka.receive.ErrorResponse
import com.daldario.cloud.messenger.transport.shyrka.receive.GenerateUrlError
import com.daldario.cloud.messenger.transport.shyrka.receive.HistoryPage
import com.daldario.cloud.messenger.transport.shyrka.receive.PresignedUrlResponse
import com.daldario.cloud.messenger.transport.shyrka.receive.ServerPush
import com.daldario.cloud.messenger.transport.shyrka.send.AttachmentRequest
import com.daldario.cloud.messenger.transport.shyrka.send.AuthRequest
import com.daldario.cloud.messenger.transport.shyrka.send.ClearConversationRequest
import com.daldario.cloud.messenger.transport.shyrka.send.CloseSessionRequest
import com.daldario.cloud.messenger.transport.shyrka.send.ConfigureSessionRequest
import com.daldario.cloud.messenger.transport.shyrka.send.OnMessageRequest
import com.daldario.cloud.messenger.transport.util.Vault
import java.net.URLConnection
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.BufferedSink

/**
 * The customer's messaging session with one deployment. One WebSocket carries the session requests and
 * the server's pushes; history, attachments and auth go over HTTP. The session token, auth tokens and
 * refresh token are kept in the [Vault]. Listeners are called on the client's own threads.
 */
class MessagingClient internal constructor(
    private val configuration: Configuration,
    private val vault: Vault,
    private val journeyContextProvider: () -> JourneyContextInfo?,
) {
    /**
     * Path: Idle, then Connecting, then Configured or ReadOnly. Reconnecting follows a socket
     * failure on a live session. Closed or Error stays until connect opens a new socket.
     */
    sealed class State {
        data object Idle : State()
        data object Connecting : State()
        /**
         * durationSeconds is taken from the sessionResponse push and may be null.
         */
        data class Configured(val newSession: Boolean, val durationSeconds: Long? = null) : State()

        /** The conversation was ended by the agent; [startNewChat] opens a new one. */
        data object ReadOnly : State()
        /**
         * open keeps this state while retries run instead of switching to Connecting.
         */
        data object Reconnecting : State()

        /** The socket is closed; [reason] is one of the companion's reasons, or what the server said. */
        data class Closed(val code: Int, val reason: String?) : State()
        data class Error(val code: ErrorCode, val message: String?) : State()
    }

    /**
     * The listeners are read at each call, so they can be swapped at any time. They may run on the
     * caller's thread (attach, detach), on OkHttp's socket thread or in an IO coroutine.
     */
    var stateChangedListener: ((StateChange) -> Unit)? = null
    var messageListener: ((MessageEvent) -> Unit)? = null
    var eventListener: ((Event) -> Unit)? = null

    /** Custom attributes sent with each text message. */
    val customAttributesStore: CustomAttributesStore = LimitedCustomAttributesStore()

    /**
     * Volatile so any thread reads the latest state. Only setState writes it, under the client's
     * lock.
     */
    @Volatile
    var currentState: State = State.Idle
        private set

    private val keys = vault.keys
    private val api = configuration.apiBaseUrl
    /**
     * SupervisorJob: an upload or auth coroutine that fails does not cancel the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * The socket this client currently owns. release compares against it, so close and failure
     * callbacks from an older socket are ignored.
     */
    private var socket: WebSocket? = null
    /**
     * Remembered so that configure and reconnect send the auth token again.
     */
    private var authenticated = false
    /**
     * Non-null when the client itself started the close. onClosed then keeps the session token and
     * reports this reason instead of the server's.
     */
    private var closeReason: String? = null
    /**
     * Epoch millis at which the current run of reconnect attempts began. A sessionResponse resets
     * it to 0.
     */
    private var reconnectingSince = 0L
    /**
     * One-based page number for the next fetchNextPage; page 1 holds the latest messages.
     */
    private var nextPage = 1
    private var noticeJob: Job? = null
    /**
     * Records that SessionExpirationNotice was sent, so a later expiration date first withdraws it
     * with RemoveSessionExpirationNotice.
     */
    private var noticeShown = false
    /**
     * Pending attachments by id. An entry leaves when it is sent with a message, detached or
     * fails.
     */
    private val attachments = ConcurrentHashMap<String, Attachment>()
    /**
     * Running upload jobs by id, so detach can cancel them. Each job removes its own entry when it
     * completes.
     */
    private val uploads = ConcurrentHashMap<String, Job>()

    /**
     * Read from the vault on every use, so a token stored by sessionResponse is picked up at once;
     * it falls back to an empty string.
     */
    private val token get() = vault.fetch(keys.tokenKey) ?: ""

    /** Opens an anonymous session, resuming the one kept in the vault. */
    fun connect() = open(authenticated = false)

    /** Opens a session with the auth token kept in the vault. */
    fun connectAuthenticatedSession() {
        // The failure is reported through the event listener instead of thrown, and the state is
        // left as it is.
        if (vault.fetch(keys.jwtKey) == null) {
            eventListener?.invoke(Event.Error(ErrorCode.ClientNotAuthenticated, "No auth token"))
        } else {
            open(authenticated = true)
        }
    }

    /** Replaces a read-only session with a new one. */
    fun startNewChat() {
        // Ignored in any other state. The new session is asked for on the existing socket, without
        // reconnecting.
        if (currentState == State.ReadOnly) configure(startNew = true)
    }

    /** Closes the socket; the session stays open on the server. */
    fun disconnect() {
        // The expiration notice of the session being left is dropped.
        noticeJob?.cancel()
        // Set before closing so that onClosed and onFailure treat the close as the client's own
        // and keep the session token.
        closeReason = DISCONNECTED
        val socket = socket
        if (socket != null) {
            // 1000 is the normal-closure code. Closed is reported later by onClosed.
            socket.close(1000, DISCONNECTED)
        } else if (currentState == State.Reconnecting) {
            // Between reconnect attempts there is no socket, so Closed is set here. The pending
            // retry then finds a state other than Reconnecting and does nothing.
            setState(State.Closed(1000, DISCONNECTED))
        }
    }

    /** Ends the session on the server, for this connection or for all of them. */
    fun closeSession(closeAllConnections: Boolean) = send(CloseSessionRequest(token, closeAllConnections))

    fun sendMessage(text: String) {
        // Each Uploaded attachment is turned into Sent with its download URL. Uploads still in
        // progress stay pending for a later message.
        val uploaded = attachments.values.mapNotNull { attachment ->
            (attachment.state as? Attachment.State.Uploaded)?.let { attachment.copy(state = Attachment.State.Sent(it.downloadUrl)) }
        }
        // The current custom attributes go along with text messages only; quick replies and events
        // carry none.
        send(OnMessageRequest(token, Message(text = text, attachments = uploaded.associateBy { it.id }), customAttributesStore.get()))
        // Removed only after send returns. If send throws (session not configured, or not
        // connected), the attachments stay for the next try.
        uploaded.forEach { attachments.remove(it.id) }
    }

    /** Sends the customer's choice: a quick reply, a card button or a time slot ("DatePicker"). */
    fun sendQuickReply(buttonResponse: ButtonResponse) = send(
        OnMessageRequest(
            token,
            Message(
                text = buttonResponse.text,
                messageType = if (buttonResponse.type == "DatePicker") Message.Type.DatePicker else Message.Type.QuickReply,
                quickReplies = listOf(buttonResponse),
                buttonResponses = listOf(buttonResponse),
            )
        )
    )

    /**
     * A message carrying only the Typing event and no text.
     */
    fun indicateTyping() = send(OnMessageRequest(token, Message(events = listOf(Event.Typing))))

    /**
     * A message carrying only the ConversationAutostart event.
     */
    fun sendAutostart() = send(OnMessageRequest(token, Message(events = listOf(Event.ConversationAutostart))))

    /** Wipes the conversation on the server, which then closes the session. */
    fun clearConversation() = send(ClearConversationRequest(token))

    /** Fetches the next older page of history; the page reaches the message listener. */
    suspend fun fetchNextPage() {
        // The session token is sent as the bearer. If this call throws, nextPage is not advanced,
        // so the same page is asked for again.
        val page: HistoryPage = Http.get("$api/messaging/history?pageNumber=$nextPage&pageSize=$PAGE_SIZE", token)
        nextPage++
        messageListener?.invoke(MessageEvent.HistoryFetched(page.messages, page.startOfConversation))
    }

    /** Makes the next history fetch start again from the latest messages. */
    fun invalidateConversationCache() {
        // The next fetchNextPage asks for page 1 again.
        nextPage = 1
    }

    /**
     * Uploads a file to be sent with the next text message. Its states reach the message listener
     * (validation errors from the server included). Returns the attachment id.
     */
    fun attach(byteArray: ByteArray, fileName: String, uploadProgress: ((Float) -> Unit)? = null): String {
        // A random UUID id keeps files with the same name apart.
        val attachment = Attachment(UUID.randomUUID().toString(), fileName, byteArray.size)
        // Reported and tracked at once, before any network work, so detach can find the
        // attachment.
        update(attachment)
        uploads[attachment.id] = scope.launch {
            try {
                // The content type comes only from the file name's extension. An unknown extension
                // falls back to application/octet-stream.
                val fileType = URLConnection.guessContentTypeFromName(fileName) ?: "application/octet-stream"
                // The server answers with a presigned upload URL and the download URL used after
                // the upload. A rejected file fails here with the server's error body.
                val target: PresignedUrlResponse = Http.post(
                    "$api/messaging/attachments", AttachmentRequest(attachment.id, fileName, byteArray.size, fileType), token
                )
                update(attachment.copy(state = Attachment.State.Uploading))
                // The PUT goes to the presigned URL without the session bearer. ProgressBody
                // reports the fraction written.
                Http.call(target.uploadUrl, "PUT", ProgressBody(byteArray, fileType.toMediaType(), uploadProgress))
                update(attachment.copy(state = Attachment.State.Uploaded(target.downloadUrl)))
            } catch (e: CancellationException) {
                // Rethrown so that an upload cancelled by detach reports no error state.
                throw e
            } catch (e: Exception) {
                // For an HTTP error, the body is read as ErrorResponse for its code and message.
                // Otherwise, or if that body can't be read, the error is FileUploadFailure with
                // the exception's message.
                val error = (e as? HttpException)?.let { runCatching { json.decodeFromString<ErrorResponse>(it.body) }.getOrNull() }
                // A failed attachment leaves the pending map, so it is not sent with the next
                // message.
                attachments.remove(attachment.id)
                messageListener?.invoke(MessageEvent.AttachmentUpdated(attachment.copy(
                    state = Attachment.State.Error(error?.errorCode ?: ErrorCode.FileUploadFailure, error?.errorMessage ?: e.message)
                )))
            }
        }
        // If the job has already finished, invokeOnCompletion runs at once. remove(key, job) drops
        // only this job's entry.
        uploads[attachment.id]?.let { job -> job.invokeOnCompletion { uploads.remove(attachment.id, job) } }
        return attachment.id
    }

    fun detach(attachmentId: String) {
        // The cancel is caught at the CancellationException rethrow, so no error state follows.
        uploads.remove(attachmentId)?.cancel()
        // Detached is reported only for an attachment that was still pending. An unknown id or one
        // already sent is ignored without a report.
        attachments.remove(attachmentId)?.let {
            messageListener?.invoke(MessageEvent.AttachmentUpdated(it.copy(state = Attachment.State.Detached)))
        }
    }

    /** Asks for a new download URL of a sent attachment. */
    fun refreshAttachmentUrl(attachmentId: String) {
        // The result is only reported to the listener and is not stored in attachments.
        scope.launch {
            val attachment = try {
                val url: AttachmentUrlResponse =
                    json.decodeFromString(Http.call("$api/messaging/attachments/$attachmentId/url", "POST", Http.body("{}"), token))
                Attachment(attachmentId, url.fileName, state = Attachment.State.Refreshed(url.url))
            } catch (e: Exception) {
                // A server error body is read as GenerateUrlError for its message. Every failure
                // is reported as GenerateUrlFailure.
                val error = (e as? HttpException)?.let { runCatching { json.decodeFromString<GenerateUrlError>(it.body) }.getOrNull() }
                Attachment(attachmentId, state = Attachment.State.Error(ErrorCode.GenerateUrlFailure, error?.errorMessage ?: e.message))
            }
            messageListener?.invoke(MessageEvent.AttachmentUpdated(attachment))
        }
    }

    /** Exchanges an authorization code for auth tokens; [Event.Authorized] tells it worked. */
    fun authorize(authCode: String, redirectUri: String, codeVerifier: String?) =
        exchange(AuthRequest(configuration.deploymentId, code = authCode, redirectUri = redirectUri, codeVerifier = codeVerifier))

    /** Exchanges an id token and its nonce for auth tokens; [Event.Authorized] tells it worked. */
    fun authorizeImplicit(idToken: String, nonce: String) =
        exchange(AuthRequest(configuration.deploymentId, idToken = idToken, nonce = nonce))

    /** Logs out on the server, which closes the authenticated session, and forgets the auth tokens. */
    fun logoutFromAuthenticatedSession() {
        scope.launch {
            try {
                // The stored auth token is required as the bearer. Without one, checkNotNull
                // throws and the failure is reported as AuthLogoutFailure.
                Http.call("$api/auth/token", "DELETE", bearer = checkNotNull(vault.fetch(keys.jwtKey)) { "Not authenticated" })
                // The auth, refresh and session tokens are removed only after the server has
                // accepted the logout.
                listOf(keys.jwtKey, keys.refreshTokenKey, keys.tokenKey).forEach(vault::remove)
                noticeJob?.cancel()
                // If a socket is open, Closed comes later from its onClosed; without a socket,
                // Closed is set here.
                if (socket == null) setState(State.Closed(1000, LOGOUT))
            } catch (e: Exception) {
                eventListener?.invoke(Event.Error(ErrorCode.AuthLogoutFailure, e.message))
            }
        }
    }

    /** True when the deployment requires authentication and no auth token is kept. */
    fun shouldAuthorize(callback: (Boolean) -> Unit) {
        scope.launch {
            // A failed config fetch counts as auth not enabled, so the callback gets false. The
            // callback runs in an IO coroutine.
            val enabled = runCatching { fetchDeploymentConfig(configuration.domain, configuration.deploymentId).auth.enabled }
            callback(enabled.getOrDefault(false) && vault.fetch(keys.jwtKey) == null)
        }
    }

    /**
     * Both authorization flows post to the same token endpoint without a bearer. Success only
     * stores the tokens and does not connect.
     */
    private fun exchange(request: AuthRequest) {
        scope.launch {
            try {
                storeAuth(Http.post("$api/auth/token", request))
                eventListener?.invoke(Event.Authorized)
            } catch (e: Exception) {
                eventListener?.invoke(Event.Error(ErrorCode.AuthFailed, e.message))
            }
        }
    }

    private fun storeAuth(jwt: AuthJwt) {
        vault.store(keys.jwtKey, jwt.jwt)
        // If the answer has no refresh token, any refresh token already stored is kept.
        jwt.refreshToken?.let { vault.store(keys.refreshTokenKey, it) }
    }

    /**
     * Called when the server reports AuthTokenExpired. The refreshed token is stored and the
     * session is configured again on the same socket. Any failure, including a missing refresh
     * token, drops the auth and refresh tokens, reports RefreshAuthTokenFailure and disconnects.
     */
    private fun refreshAuthToken() {
        scope.launch {
            try {
                val refreshToken = checkNotNull(vault.fetch(keys.refreshTokenKey)) { "No refresh token" }
                storeAuth(Http.post("$api/auth/refresh", RefreshToken(refreshToken)))
                configure(startNew = false)
            } catch (e: Exception) {
                listOf(keys.jwtKey, keys.refreshTokenKey).forEach(vault::remove)
                eventListener?.invoke(Event.Error(ErrorCode.RefreshAuthTokenFailure, e.message))
                disconnect()
            }
        }
    }

    /**
     * Synchronized with release, so a second call while a socket exists is ignored and at most one
     * socket is owned at a time.
     */
    @Synchronized
    private fun open(authenticated: Boolean) {
        if (socket != null) return
        this.authenticated = authenticated
        closeReason = null
        // During reconnection the state stays Reconnecting, so listeners do not see Connecting on
        // every retry.
        if (currentState != State.Reconnecting) setState(State.Connecting)
        // newWebSocket connects asynchronously; SocketListener.onOpen then configures the session.
        socket = Http.client.newWebSocket(Request.Builder().url(configuration.webSocketUrl).build(), SocketListener())
    }

    private fun configure(startNew: Boolean) {
        // The auth token is sent only for sessions opened with connectAuthenticatedSession.
        val jwt = if (authenticated) vault.fetch(keys.jwtKey) else null
        // The journey context is asked for on each configure, and only when tracking is enabled.
        val journeyContext = if (configuration.isTrackingEventsEnabled) journeyContextProvider() else null
        send(ConfigureSessionRequest(token, configuration.deploymentId, startNew, jwt, journeyContext), configuring = true)
    }

    /**
     * Throws IllegalStateException when the session is not Configured or ReadOnly (unless
     * configuring) or the text is not accepted. The public senders pass this on to their callers.
     */
    private inline fun <reified T> send(request: T, configuring: Boolean = false) {
        val state = currentState
        check(configuring || state is State.Configured || state == State.ReadOnly) { "Session is not configured: $state" }
        val text = json.encodeToString(request)
        if (configuration.isDebug) SafeLog.d(TAG, ">> $text")
        // OkHttp's send returns false when the socket is closing or closed, or when its outgoing
        // queue is full. A null socket also counts as not connected.
        check(socket?.send(text) == true) { "Not connected" }
    }

    private fun onPush(push: ServerPush) {
        // Any push that carries an expiration date reschedules the notice, whatever its type.
        push.expirationDate?.let(::scheduleExpirationNotice)
        when (push.type) {
            "sessionResponse" -> {
                // A pushed token replaces the stored one. Without one, the stored token is kept.
                push.token?.let { vault.store(keys.tokenKey, it) }
                // A successful configure ends any run of reconnect attempts.
                reconnectingSince = 0
                setState(if (push.readOnly) State.ReadOnly else State.Configured(push.newSession, push.durationSeconds))
            }
            "message" -> push.message?.let { message ->
                messageListener?.invoke(MessageEvent.MessageInserted(message))
                // The message is delivered first; then the agent's disconnect makes the session
                // read-only.
                if (Event.ConversationDisconnect in message.events) setState(State.ReadOnly)
            }
            "event" -> push.event?.let { eventListener?.invoke(it) }
            "error" -> if (push.errorCode == ErrorCode.AuthTokenExpired) {
                // An expired auth token is refreshed instead of being reported to the event
                // listener.
                refreshAuthToken()
            } else {
                eventListener?.invoke(Event.Error(push.errorCode, push.errorMessage))
            }
        }
    }

    private fun scheduleExpirationNotice(expirationDate: Long) {
        noticeJob?.cancel()
        // A notice already shown for the previous date is withdrawn before the new one is
        // scheduled.
        if (noticeShown) {
            noticeShown = false
            eventListener?.invoke(Event.RemoveSessionExpirationNotice)
        }
        noticeJob = scope.launch {
            // Example: expiration at 1_000_000 ms, notice interval 60 s, now 900_000 gives a delay
            // of 40_000 ms. When it fires, expiresInSeconds is (1_000_000 − 940_000) / 1000 = 60.
            // A delay that is zero or negative returns at once.
            delay(expirationDate - configuration.sessionExpirationNoticeInterval * 1000 - System.currentTimeMillis())
            noticeShown = true
            eventListener?.invoke(Event.SessionExpirationNotice((expirationDate - System.currentTimeMillis()) / 1000))
        }
    }

    private fun reconnect() {
        val now = System.currentTimeMillis()
        // The first failure of a run starts the clock; later failures keep it running.
        if (currentState != State.Reconnecting) reconnectingSince = now
        // Example: with reconnectionNoticeInterval 60 s, a failure 61 s after the run began
        // becomes Error instead of another retry.
        if (now - reconnectingSince > configuration.reconnectionNoticeInterval * 1000) {
            setState(State.Error(ErrorCode.WebsocketError, "Reconnection timed out"))
            return
        }
        setState(State.Reconnecting)
        scope.launch {
            delay(RECONNECT_DELAY)
            // Skipped if disconnect or another state change happened during the delay.
            if (currentState == State.Reconnecting) open(authenticated)
        }
    }

    private fun setState(state: State) {
        // The swap happens under the lock, but the listener runs outside it. Equal states (the
        // same data object, or equal data classes) are not reported.
        val old = synchronized(this) { currentState.also { currentState = state } }
        if (old != state) stateChangedListener?.invoke(StateChange(old, state))
    }

    private fun update(attachment: Attachment) {
        attachments[attachment.id] = attachment
        messageListener?.invoke(MessageEvent.AttachmentUpdated(attachment))
    }

    /** True when [webSocket] was the open socket, which is then let go. */
    @Synchronized
    private fun release(webSocket: WebSocket) = (webSocket == socket).also { if (it) socket = null }

    /**
     * Callbacks run on OkHttp's socket thread. onClosed and onFailure use release to ignore
     * sockets this client no longer owns.
     */
    private inner class SocketListener : WebSocketListener() {
        /**
         * Opening always resumes the stored session (startNew false). A new one is requested only
         * through startNewChat.
         */
        override fun onOpen(webSocket: WebSocket, response: Response) = configure(startNew = false)

        override fun onMessage(webSocket: WebSocket, text: String) {
            if (configuration.isDebug) SafeLog.d(TAG, "<< $text")
            // A push that can't be decoded is logged and dropped, and the socket stays open.
            runCatching { json.decodeFromString<ServerPush>(text) }
                .onSuccess(::onPush)
                .onFailure { SafeLog.e(TAG, "Unreadable push: $text") }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // Answers the server's close so that OkHttp can finish the handshake and call
            // onClosed. The reason is not echoed back.
            webSocket.close(code, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            // A callback for a stale socket changes nothing.
            if (!release(webSocket)) return
            noticeJob?.cancel()
            // A close the server started ends the session.
            if (closeReason == null) vault.remove(keys.tokenKey)
            // The client's own reason takes precedence over the one the server sent.
            setState(State.Closed(code, closeReason ?: reason))
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            if (!release(webSocket)) return
            // A failure after the client asked to close counts as a normal close. A live or
            // reconnecting session retries. A failure while connecting becomes Error.
            val state = currentState
            when {
                closeReason != null -> setState(State.Closed(1000, closeReason))
                state is State.Configured || state == State.ReadOnly || state == State.Reconnecting -> reconnect()
                else -> setState(State.Error(ErrorCode.WebsocketError, t.message))
            }
        }
    }

    /** A request body that reports how much of it was written. */
    private class ProgressBody(
        private val bytes: ByteArray,
        private val type: MediaType,
        private val progress: ((Float) -> Unit)?,
    ) : RequestBody() {
        override fun contentType() = type
        override fun contentLength() = bytes.size.toLong()
        /**
         * Writes in chunks of CHUNK_SIZE bytes and reports the fraction after each chunk. Example:
         * 20_000 bytes report 0.4096, 0.8192 and then 1.0. An empty body still runs the loop once,
         * writes nothing and reports 1.
         */
        override fun writeTo(sink: BufferedSink) {
            var written = 0
            do {
                val count = minOf(CHUNK_SIZE, bytes.size - written)
                sink.write(bytes, written, count)
                sink.flush()
                written += count
                progress?.invoke(if (bytes.isEmpty()) 1F else written.toFloat() / bytes.size)
            } while (written < bytes.size)
        }
    }

    companion object {
        /** Close reasons: the client's own disconnect, and the server's ends of a session. */
        const val DISCONNECTED = "Disconnected"
        const val CONVERSATION_CLEARED = "ConversationCleared"
        const val LOGOUT = "Logout"
        const val SESSION_EXPIRED = "SessionExpired"

        private const val TAG = "MessagingClient"
        private const val PAGE_SIZE = 25
        private const val CHUNK_SIZE = 8192
        /**
         * The pause, in milliseconds, between one socket failure and the next open during
         * reconnection.
         */
        private const val RECONNECT_DELAY = 2000L
    }
}
