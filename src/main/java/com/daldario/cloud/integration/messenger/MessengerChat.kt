/*
 * Runs one Messenger chat: prepare loads the settings, create builds a transport client, and start
 * or reconnect connects it. Transport callbacks reach this class through small handler objects and
 * are re-posted to a one-thread engine scope, so the engine's mutable fields are changed in order
 * there. Listener calls go through notify on the main thread. Outgoing statements pass the
 * function scheduler on a second one-thread scope before they join the messages queue, and an echo
 * matched by text in consumeIncomingMessage closes each one. A history request sets pendingRequest
 * and launches loadChatData, and whichever of historyFetched or onChatDataRequestFailure runs
 * first takes the request and clears it.
 */
package com.daldario.cloud.integration.messenger

import android.content.Context
import com.daldario.cloud.core.model.ChatStatement
import com.daldario.cloud.core.model.QuickReplyOption
import com.daldario.cloud.core.model.StatusError
import com.daldario.cloud.core.model.StatusOk
import com.daldario.cloud.core.model.StatusPending
import com.daldario.cloud.core.model.StatusSent
import com.daldario.cloud.core.utils.ErrorException
import com.daldario.cloud.core.utils.NRError
import com.daldario.cloud.integration.core.ChatListener
import com.daldario.cloud.integration.core.ChatState
import com.daldario.cloud.integration.core.EndedReason
import com.daldario.cloud.integration.core.EventStatement
import com.daldario.cloud.integration.core.FunctionScheduler
import com.daldario.cloud.integration.core.OutgoingStatement
import com.daldario.cloud.integration.core.QuickReplyOutgoingStatement
import com.daldario.cloud.integration.core.StateData
import com.daldario.cloud.integration.core.StateEvent
import com.daldario.cloud.integration.core.TimeSlotConfirmationStatement
import com.daldario.cloud.integration.core.configuration.ConfigurationLoadStrategy
import com.daldario.cloud.integration.core.history.ChatDataProducer
import com.daldario.cloud.integration.core.history.ChatDataRequest
import com.daldario.cloud.integration.core.history.ChatDataResponse
import com.daldario.cloud.integration.messenger.translations.TranslationsFileDataSource
import com.daldario.cloud.integration.messenger.translations.TranslationsRemoteDataSource
import com.daldario.cloud.integration.messenger.translations.TranslationsRepositoryImpl
import com.daldario.cloud.integration.utils.toButtonResponse
import com.daldario.cloud.integration.utils.toStatement
import com.daldario.cloud.messenger.transport.core.Attachment
import com.daldario.cloud.messenger.transport.core.ButtonResponse
import com.daldario.cloud.messenger.transport.core.Configuration
import com.daldario.cloud.messenger.transport.core.CustomAttributesStore
import com.daldario.cloud.messenger.transport.core.ErrorCode
import com.daldario.cloud.messenger.transport.core.Message
import com.daldario.cloud.messenger.transport.core.MessageEvent
import com.daldario.cloud.messenger.transport.core.MessagingClient
import com.daldario.cloud.messenger.transport.core.MessagingClient.State
import com.daldario.cloud.messenger.transport.core.MessengerTransportSDK
import com.daldario.cloud.messenger.transport.core.StateChange
import com.daldario.cloud.messenger.transport.core.events.Event
import com.daldario.cloud.messenger.transport.util.EncryptedVault
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * Returns true if the purpose of the request is to fetch latest messages.
 * To fetch latest the regular way, the conversation has to be invalidated first.
 */
@Suppress("DeprecatedCallableAddReplaceWith")
@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
fun ChatDataRequest.RequestReason.isReasonToFetchLatest() =
    this == ChatDataRequest.RequestReason.ReconnectionRequest || this == ChatDataRequest.RequestReason.InitialRequest

/**
 * The Messenger chat engine: runs a transport [MessagingClient] session for a [MessengerAccount] and tells
 * the [chatListener] what happens in it. Its work runs in order on one background thread; the listener
 * and [onChatDataResponse] are called on the main thread. Outgoing messages go through [functionsPipeline]
 * and a [MessagesQueue], one at a time: each waits for the server's echo, which marks it delivered.
 */
@Suppress("DEPRECATION")
class MessengerChat(
    private val context: Context,
    private val functionsPipeline: FunctionScheduler,
    internal val chatDataRequestTimeout: Long = CHAT_DATA_REQUEST_TIMEOUT,
) : MessengerEngine, ChatDataProducer {

    /**
     * Set by prepare; create and the auth paths read it, so calling them before prepare throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var account: MessengerAccount
        private set

    /**
     * Reflects the last state the client reported, so it is false before create and while
     * connecting, reconnecting, read-only or closed.
     */
    override val isActive: Boolean
        get() = ::client.isInitialized && client.currentState is State.Configured

    /**
     * Every setState passes through here, and the listener then gets the previous state, the new
     * state and its data on the main thread.
     */
    override val chatState = ChatState(onStateChanged = { prev, state, data -> notify { it.stateChanged(prev, state, data) } })

    /** Built by the first [prepare], with translations from the account's domain, unless set before. */
    override lateinit var configurationLoadStrategy: ConfigurationLoadStrategy
    override var chatListener: ChatListener? = null
    /**
     * Called on the main thread with the finished request, whether history loading succeeded,
     * timed out or failed.
     */
    override var onChatDataResponse: ((ChatDataRequest) -> Unit)? = null
    /**
     * Gets customer-side messages that match no pending outgoing message.
     */
    override var onChatStatementAdded: ((ChatStatement) -> Unit)? = null

    /**
     * Replaced by each create, which first detaches the previous client's listeners so its
     * shutdown callbacks never reach this chat.
     */
    internal lateinit var client: MessagingClient
    /**
     * True once history has reached the conversation's start or a new session began;
     * produceChatData then refuses any request that is not an initial or reconnection load.
     */
    internal var fetchedChatStart = false

    /**
     * limitedParallelism(1) means work launched here never overlaps, and SupervisorJob keeps one
     * failing launch from cancelling the rest.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))
    private val pipelineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))
    private val mainScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Unbounded, so trySend in onMessageEvent never fails for lack of room; the collector started
     * in init drains it in arrival order.
     */
    private val incomingMessages = Channel<Message>(Channel.UNLIMITED)
    private val messagesQueue = MessagesQueue()
    /**
     * When the retry handler gives up, the listener gets a ClearConversationError.
     */
    private val retryHandler = RetryHandler(onFailure = {
        notify { it.onError(NRError(NRError.ClearConversationError, InternalError.ClearConversationError.format())) }
    })
    /**
     * Defaults until prepare's load succeeds; every isEnabled feature check reads whatever is held
     * here at that moment.
     */
    private var settings = MessengerSettings()
    /**
     * Its add returns false, so custom attributes set before create are reported as a
     * CustomAttributesError.
     */
    private var customAttributesStore: CustomAttributesStore = DummyCustomAttributesStore()
    /**
     * The pending hide of the agent typing indicator; an agent message or a closed session cancels
     * it.
     */
    private var typingJob: Job? = null
    /**
     * While this job is active, produceChatData answers CanceledBusy.
     */
    private var historyJob: Job? = null
    private var pendingRequest: ChatDataRequest? = null
    /**
     * Set by end so the next Closed state is reported as Ended by the visitor; closed clears it
     * after one use.
     */
    private var ending = false
    /**
     * Set when a session closes for an unlisted reason; the next Configured with an existing
     * session reports it as resumed, then it is cleared.
     */
    private var resumable = false
    /**
     * Remembers a start that came before any client existed, so create can carry it out.
     */
    private var startRequested = false

    init {
        // The vault receives the context before any client is built.
        EncryptedVault.context = context
        messagesQueue.onMessageReady = OutgoingMessageReadyHandler(this)
        messagesQueue.onMessageFailure = { message -> scope.launch { messageFailed(message) } }
        // A single collector on the engine scope hands incoming messages to consumeIncomingMessage
        // one at a time.
        scope.launch { incomingMessages.receiveAsFlow().collect(IncomingMessageCollector(this@MessengerChat)) }
    }

    override fun prepare(accountInfo: MessengerAccount) {
        account = accountInfo
        // A strategy assigned before the first prepare is kept; later prepares reuse whichever
        // strategy is already set.
        if (!::configurationLoadStrategy.isInitialized) {
            configurationLoadStrategy = DefaultMessengerLoadStrategy(
                TranslationsRepositoryImpl(
                    TranslationsRemoteDataSource(
                        baseUrl = Configuration.serviceUrl(accountInfo.domain, "api-cdn") + "/mobile-sdk-translations/%2\$s/%3\$s.json"
                    ),
                    TranslationsFileDataSource(context)
                )
            )
        }
        // Set at once on the caller's thread, while the load runs on the engine scope.
        setState(StateEvent.Preparing)
        scope.launch {
            // runCatching catches both a thrown exception and a failed Result unwrapped by
            // getOrThrow.
            val result = runCatching { configurationLoadStrategy.load(accountInfo).getOrThrow() }
            result.exceptionOrNull()?.let { error ->
                notify { it.onError((error as? ErrorException)?.error ?: NRError(NRError.ConfigurationsError, error.message)) }
                return@launch
            }
            settings = result.getOrThrow() as MessengerSettings
            setState(StateEvent.Prepared)
            notify { it.onConfiguration(settings) }
        }
    }

    override fun create() {
        // The listeners are detached before disconnect so the old client's closing events cannot
        // change this chat's state.
        if (::client.isInitialized) client.apply { stateChangedListener = null; messageListener = null; eventListener = null }.disconnect()
        client = MessengerTransportSDK(account.configuration(), account.journeyContextProvider).createMessagingClient().apply {
            stateChangedListener = StateChangeHandler(this@MessengerChat)
            messageListener = MessageEventHandler(this@MessengerChat)
            eventListener = EventHandler(this@MessengerChat)
        }
        // The new client's store replaces the placeholder, and the account's attributes are pushed
        // into it straight away.
        customAttributesStore = client.customAttributesStore
        updateCustomAttributes(account.customAttributes)
        setState(StateEvent.Created)
        // Finishes a start that arrived while no client existed.
        if (startRequested) start()
    }

    /** Opens the session, or a new one after the agent ended the last; before [create], once created. */
    override fun start() {
        scope.launch {
            // Records the request when no client exists yet and clears it otherwise, so create
            // starts only if needed.
            startRequested = !::client.isInitialized
            if (startRequested) return@launch
            // ReadOnly means the agent ended the conversation, so a new chat is opened; connected
            // or connecting states are left alone; every other state connects.
            when (client.currentState) {
                State.ReadOnly -> client.startNewChat()
                is State.Configured, State.Connecting, State.Reconnecting -> Unit
                else -> connect()
            }
        }
    }

    override fun reconnect() = withClient {
        // Unlike start, ReadOnly is left as is, so reconnecting never opens a new chat after the
        // agent has ended one.
        when (it.currentState) {
            is State.Configured, State.ReadOnly, State.Connecting, State.Reconnecting -> Unit
            else -> connect()
        }
    }

    @Deprecated("Will be removed in a future release. Use reconnect() instead.", replaceWith = ReplaceWith("reconnect()"))
    override fun connectToClientFromBackground() = reconnect()

    override fun end(forceClose: Boolean) {
        withClient {
            ending = true
            // With forceClose, closeSession is tried first and disconnect runs only if it throws;
            // without forceClose it just disconnects.
            if (!forceClose || runCatching { it.closeSession(closeAllConnections = true) }.isFailure) it.disconnect()
        }
    }

    override fun disconnect() = withClient { it.disconnect() }

    /**
     * Runs at once rather than on the engine scope; clearing the listeners makes already queued
     * notify blocks do nothing, and cancelling the scopes drops work that has not started.
     */
    override fun destruct() {
        if (::client.isInitialized) client.disconnect()
        messagesQueue.destruct()
        chatListener = null
        onChatDataResponse = null
        onChatStatementAdded = null
        scope.cancel()
        pipelineScope.cancel()
        mainScope.cancel()
    }

    /**
     * The returned sId can later change to the server's id, which the listener learns through
     * messageChanged.
     */
    override fun postMessage(message: String): String = OutgoingStatement(message).also { postMessage(it) }.sId

    override fun postMessage(message: ChatStatement) {
        // The pipeline may hold its thread to space the messages out, so it runs apart from the engine.
        pipelineScope.launch {
            // The scheduler decides when each add happens; the add itself goes back to the engine
            // scope so queue changes stay in order with everything else.
            functionsPipeline.schedule { scope.launch { messagesQueue.addMessage(OutgoingMessage(message)) } }
        }
    }

    override fun updateCustomAttributes(customAttributes: Map<String, String>) {
        if (!customAttributesStore.add(customAttributes)) {
            notify { it.onError(NRError(NRError.CustomAttributesError, InternalError.CustomAttributesDeliveryError.format())) }
        }
    }

    override fun refreshAttachmentUrl(attachmentId: String) = withClient { it.refreshAttachmentUrl(attachmentId) }

    override fun logoutFromAuthenticatedSession() = withClient { it.logoutFromAuthenticatedSession() }

    override fun attachFile(fileData: ByteArray, fileName: String, uploadProgress: ((progress: Float) -> Unit)?): Boolean {
        if (!isActive) return false
        val id = client.attach(fileData, fileName, uploadProgress)
        notify { it.onAttachmentAdded(id, fileName, fileData) }
        return true
    }

    override fun detachFile(attachmentId: String?): Boolean {
        // Only checks that a client exists; unlike attachFile, it does not require the Configured
        // state.
        if (attachmentId == null || !::client.isInitialized) return false
        client.detach(attachmentId)
        return true
    }

    override fun sendUserTypingEvent() = withClient { client ->
        if (settings.isEnabled("UserTypingIndicator", false) != true) return@withClient
        runCatching { client.indicateTyping() }
            .onFailure { notify { it.onError(NRError(NRError.GeneralError, InternalError.SendUserTypingEventError.format())) } }
    }

    override fun clearConversation() = withClient { client ->
        if (settings.isEnabled("ClearConversation", false) != true) {
            notify { it.onError(NRError(NRError.ClearConversationDisabledError, InternalError.ClearConversationDisabledError.format())) }
            return@withClient
        }
        try {
            // The retry is ended elsewhere: a CONVERSATION_CLEARED close cancels it, and
            // transportError either retries it or cancels it.
            retryHandler.withRetry { client.clearConversation() }
        } catch (e: IllegalStateException) {
            notify { it.onError(NRError(NRError.ClearConversationError, InternalError.ClearConversationError.format())) }
        }
    }

    @Deprecated("Will be removed in a future release. Use reconnect() instead.", ReplaceWith("reconnect()"))
    override fun clearConversationConnect() = reconnect()

    /** Shows the conversation as cleared, without clearing it on the server. */
    @Deprecated("Will be removed in a future release.")
    override fun simulateClearConversation() {
        scope.launch { setState(StateEvent.Closed, EndedReason.ConversationCleared) }
    }

    override fun sendCardReply(selectedPayload: QuickReplyOption) = withClient { client ->
        runCatching { client.sendQuickReply(selectedPayload.toButtonResponse()) }
            .onFailure { error -> notify { it.onError(NRError(NRError.StatementError, InternalError.MessageDeliveryError.format(error.message))) } }
    }

    override fun authorize() = withClient {
        // An account with no authentication info is reported as not authenticated.
        if (!authorizeWithAccount()) notifyNotAuthenticated()
    }

    /**
     * Synchronized with the other history methods because callers may run on any thread.
     */
    @Synchronized
    override fun produceChatData(chatDataRequest: ChatDataRequest): Boolean {
        // Checked in order: inactive, then busy, then redundant; with fetchedChatStart true, a
        // request for any reason other than initial or reconnection gets CanceledRedundant.
        val refusal = when {
            !isActive -> ChatDataRequest.RequestStatus.CanceledInactive
            historyJob?.isActive == true -> ChatDataRequest.RequestStatus.CanceledBusy
            fetchedChatStart && !chatDataRequest.reason.isReasonToFetchLatest() -> ChatDataRequest.RequestStatus.CanceledRedundant
            else -> null
        }
        // The status is written either way, and true is returned only when a load was started.
        chatDataRequest.requestStatus = refusal ?: ChatDataRequest.RequestStatus.CanLoad
        if (refusal == null) requestHistory(chatDataRequest)
        return refusal == null
    }

    internal fun onStateChanged(stateChange: StateChange) {
        scope.launch {
            when (val state = stateChange.newState) {
                is State.Configured -> configured(stateChange.oldState, state)
                State.ReadOnly -> {
                    // Pausing holds outgoing messages until a new session is configured or a
                    // history load's postRequestExec resumes transit.
                    messagesQueue.pause()
                    setState(StateEvent.Ended, EndedReason.Operator)
                }
                State.Reconnecting -> {
                    messagesQueue.pause()
                    setState(StateEvent.Reconnecting)
                }
                is State.Closed -> closed(state)
                is State.Error -> {
                    messagesQueue.pause()
                    notify {
                        it.onError(NRError(NRError.ConversationCreationError, InternalError.ClientConnectError.format(), state.message))
                    }
                    setState(StateEvent.Unavailable)
                }
                else -> Unit
            }
        }
    }

    internal fun onMessageEvent(event: MessageEvent) {
        scope.launch {
            when (event) {
                is MessageEvent.MessageInserted -> incomingMessages.trySend(event.message)
                is MessageEvent.HistoryFetched -> historyFetched(event)
                is MessageEvent.AttachmentUpdated -> attachmentUpdated(event.attachment)
            }
        }
    }

    internal fun handleEvent(event: Event) {
        scope.launch {
            when (event) {
                is Event.AgentTyping -> if (settings.isEnabled("AgentTypingIndicator", true) == true) {
                    notify { it.showTypingIndicator() }
                    typingJob?.cancel()
                    typingJob = scope.launch { hideTypingIndicatorAfter(event.durationInMilliseconds) }
                }
                // Once authorized, an authenticated session is opened.
                Event.Authorized -> client.connectAuthenticatedSession()
                is Event.SessionExpirationNotice -> notify { it.showSessionExpirationNotice(event.expiresInSeconds) }
                Event.RemoveSessionExpirationNotice -> notify { it.hideSessionExpirationNotice() }
                is Event.Error -> transportError(event)
                else -> Unit
            }
        }
    }

    /** An agent's message is shown; the echo of a customer's message marks the pending one delivered. */
    internal fun consumeIncomingMessage(value: Message) {
        val statement = value.toStatement()
        // The conversation's start and end markers reach the listener as states.
        if (statement is EventStatement) return
        if (value.direction == Message.Direction.Outbound) {
            // An agent message ends the agent typing, so both the timer and the indicator are
            // cleared.
            typingJob?.cancel()
            notify {
                it.hideTypingIndicator()
                it.messageArrived(statement)
            }
            return
        }
        // Only the oldest pending message is compared, by text; with no match the message goes to
        // onChatStatementAdded as a new statement.
        val pending = messagesQueue.peek(StatusPending)?.takeIf { it.message.text == statement.text }
            ?.let { messagesQueue.poll(StatusPending, it.id) }
        if (pending == null) {
            mainScope.launch { onChatStatementAdded?.invoke(statement) }
            return
        }
        pending.closeMessage(StatusOk)
        val sent = pending.message
        // The server's id replaces the local one, and messageChanged carries the old id so the
        // listener can find the entry it showed.
        if (sent.sId != value.id) {
            val localId = sent.sId
            sent.sId = value.id
            pending.idSynced = true
            notify { it.messageChanged(localId, sent) }
        }
        notify { it.messageStatusChanged(sent, StatusOk) }
    }

    /** Sends the message at the head of the queue, which then waits for its echo. */
    internal fun queuedOutgoingMessageReady(message: OutgoingMessage) {
        // When inactive, it returns without changing the message's status.
        if (!isActive) return
        // Marked pending before sending so consumeIncomingMessage can match its echo.
        message.status = StatusPending
        try {
            when (val statement = message.message) {
                is QuickReplyOutgoingStatement -> client.sendQuickReply(statement.quickReplyOption.toButtonResponse())
                is TimeSlotConfirmationStatement -> client.sendQuickReply(
                    ButtonResponse(statement.formattedDateTime, statement.timeSlot.payload, "DatePicker", statement.originatingMessageId)
                )
                else -> client.sendMessage(statement.text)
            }
            notify { it.messageStatusChanged(message.message, StatusSent) }
            messagesQueue.countDown(StatusPending)
        } catch (e: IllegalStateException) {
            // The client refused the send, so the message is marked with SendFailure.
            message.failMessage(OutgoingMessage.SendFailure)
        }
    }

    internal fun hideTypingIndicator() = notify { it.hideTypingIndicator() }

    internal fun pauseMessagesTransit() = messagesQueue.pause()

    internal fun resumeMessagesTransit() = messagesQueue.resume()

    /**
     * The page itself comes back later as a HistoryFetched event, which historyFetched pairs with
     * pendingRequest.
     */
    internal suspend fun historyLoad() = client.fetchNextPage()

    @Synchronized
    internal fun onChatDataRequestFailure(status: ChatDataRequest.RequestStatus) {
        // Does nothing if historyFetched already took the request.
        val request = pendingRequest ?: return
        pendingRequest = null
        request.requestStatus = status
        mainScope.launch { onChatDataResponse?.invoke(request) }
        notify { it.onError(NRError(NRError.DataLoadError, InternalError.DataLoadError.format(status.name))) }
        // Runs on failure too, so the transit paused by loadChatData is resumed.
        request.postRequestExec?.invoke()
    }

    private fun connect() {
        // The Authentication flag chooses an authenticated session over a plain connect.
        if (settings.isEnabled("Authentication", false) == true) client.connectAuthenticatedSession() else client.connect()
    }

    private fun configured(oldState: State, state: State.Configured) {
        state.durationSeconds?.let { duration -> notify { it.onSessionDurationReceived(duration) } }
        // After a reconnect, history is reloaded to catch up, and autostart is not considered.
        if (oldState == State.Reconnecting) {
            setState(StateEvent.Reconnected)
            requestHistory(ChatDataRequest(ChatDataRequest.RequestReason.ReconnectionRequest))
            return
        }
        // If sending the autostart fails, an error is reported, but Started still carries
        // autostart as true.
        val autostart = state.newSession && settings.isEnabled("ConversationAutostart", false) == true
        if (autostart) {
            runCatching { client.sendAutostart() }.onFailure {
                notify { it.onError(NRError(NRError.ConversationAutoStartError, InternalError.ConversationAutostartError.format())) }
            }
        }
        // The third flag is true only when the previous close set resumable and the session is not
        // new.
        setState(StateEvent.Started, StateEventData.Started(state.newSession, autostart, resumable && !state.newSession))
        resumable = false
        // A new session has no history, so its start counts as reached and transit resumes now; an
        // existing one resumes only after its history loads.
        if (state.newSession) {
            fetchedChatStart = true
            messagesQueue.resume()
        } else {
            requestHistory(ChatDataRequest(ChatDataRequest.RequestReason.InitialRequest))
        }
    }

    private fun closed(state: State.Closed) {
        messagesQueue.pause()
        typingJob?.cancel()
        when {
            // An end requested here outranks whatever reason the client gives.
            ending -> setState(StateEvent.Ended, EndedReason.Visitor)
            state.reason == MessagingClient.DISCONNECTED -> setState(StateEvent.Disconnected)
            state.reason == MessagingClient.CONVERSATION_CLEARED -> {
                retryHandler.cancel()
                setState(StateEvent.Closed, EndedReason.ConversationCleared)
            }
            state.reason == MessagingClient.LOGOUT -> setState(StateEvent.Closed, EndedReason.Logout)
            state.reason == MessagingClient.SESSION_EXPIRED -> setState(StateEvent.Ended, EndedReason.SessionHasExpired)
            else -> {
                // Any reason not listed above counts as an operator close that a later session may
                // resume.
                resumable = true
                setState(StateEvent.Closed, EndedReason.Operator)
            }
        }
        ending = false
    }

    @Synchronized
    private fun requestHistory(request: ChatDataRequest) {
        // Replaces any earlier pending request; configured calls this directly, without
        // produceChatData's busy check.
        pendingRequest = request
        historyJob = scope.launch { loadChatData(request) }
    }

    @Synchronized
    private fun historyFetched(event: MessageEvent.HistoryFetched) {
        val request = pendingRequest ?: return
        pendingRequest = null
        // Cancelling makes loadChatData leave its timeout wait without reporting a failure.
        historyJob?.cancel()
        fetchedChatStart = event.startOfConversation
        // hasMore is false once the conversation's start is reached.
        request.response = ChatDataResponse(event.messages.map { it.toStatement() }, hasMore = !event.startOfConversation)
        request.requestStatus = ChatDataRequest.RequestStatus.Success
        mainScope.launch { onChatDataResponse?.invoke(request) }
        request.postRequestExec?.invoke()
    }

    private fun attachmentUpdated(attachment: Attachment) {
        val error = when (val state = attachment.state) {
            is Attachment.State.Uploaded -> return notify { it.onAttachmentUploaded(attachment.id, attachment.fileName, state.downloadUrl) }
            is Attachment.State.Refreshed -> return notify { it.onAttachmentRefreshed(attachment.id, attachment.fileName, state.downloadUrl) }
            is Attachment.State.Error -> when (state.errorCode) {
                ErrorCode.FileTypeInvalid, ErrorCode.FileSizeInvalid ->
                    NRError(NRError.AttachmentValidationError, state.errorMessage)
                // A failed URL refresh carries the attachment id as data, so the listener knows
                // which attachment failed.
                ErrorCode.GenerateUrlFailure -> NRError(
                    errorCode = NRError.AttachmentRefreshError,
                    reason = InternalError.AttachmentRefreshError.format(),
                    description = state.errorMessage,
                    data = attachment.id
                )
                else -> NRError(NRError.AttachmentUploadingError, state.errorMessage)
            }
            else -> return
        }
        notify { it.onError(error) }
    }

    private fun messageFailed(message: OutgoingMessage) {
        notify {
            it.messageStatusChanged(message.message, StatusError)
            // The failure's name goes into the error text, and the failed statement goes with it
            // as data.
            it.onError(NRError(NRError.StatementError, InternalError.MessageDeliveryError.format(message.failure?.name), message.message))
        }
        // Removes the failed message from the queue as an error.
        messagesQueue.poll(StatusError, message.id)
    }

    private fun transportError(event: Event.Error) {
        val error = when (event.errorCode) {
            // The account's sign-in is tried first; the error is reported only when the account
            // gives none.
            ErrorCode.ClientNotAuthenticated -> if (authorizeWithAccount()) return else return notifyNotAuthenticated()
            // With the implicit flow, the app is asked to authorize again; otherwise the client is
            // reported as not authenticated.
            ErrorCode.AuthFailed, ErrorCode.RefreshAuthTokenFailure -> if (account.isImplicitFlow) {
                NRError(NRError.AuthorizationRequired, InternalError.ReAuthorizationRequired.format())
            } else {
                return notifyNotAuthenticated()
            }
            ErrorCode.AuthLogoutFailure -> NRError(NRError.AuthLogoutError, InternalError.LogoutFromAuthenticatedSessionFailedError.format())
            else -> {
                // An error while a request waits is taken as its answer.
                if (retryHandler.isPending()) return retryHandler.retryOrCancel(shouldCancel = false)
                // A pending outgoing message takes the error as its send failure, and no general
                // error is reported.
                messagesQueue.peek(StatusPending)?.let { return it.failMessage(OutgoingMessage.SendFailure) }
                NRError(NRError.GeneralError, event.message)
            }
        }
        notify { it.onError(error) }
    }

    /** Starts the sign-in given in the account; false when it gives none. */
    private fun authorizeWithAccount(): Boolean {
        // Implicit sign-in info takes precedence over the authorization code.
        account.implicitAuthenticationInfo?.let {
            client.authorizeImplicit(it.idToken, it.nonce)
            return true
        }
        account.authenticationInfo?.let {
            client.authorize(it.authCode, it.redirectUri, it.codeVerifier)
            return true
        }
        return false
    }

    private fun notifyNotAuthenticated() =
        notify { it.onError(NRError(NRError.ClientNotAuthenticatedError, InternalError.ClientNotAuthenticatedError.format())) }

    private fun setState(state: String, data: Any? = null) = chatState.set(StateData(state, data))

    /** Runs [block] in order with the engine's other work, once the client exists. */
    private fun withClient(block: (MessagingClient) -> Unit) {
        // With no client yet, the block is dropped without any report.
        scope.launch { if (::client.isInitialized) block(client) }
    }

    private fun notify(block: (ChatListener) -> Unit) {
        // The listener is read on the main thread when the block runs, so a later change or
        // clearing of it takes effect.
        mainScope.launch { chatListener?.let(block) }
    }

    private companion object {
        /**
         * History loads wait 10000 ms, that is 10 seconds, before being reported as timed out.
         */
        const val CHAT_DATA_REQUEST_TIMEOUT = 10000L
    }
}
