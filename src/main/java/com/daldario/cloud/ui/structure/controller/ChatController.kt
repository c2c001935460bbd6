/*
 * Runs a single chat session on Android. It keeps at most one ChatHandler, attaches it to an
 * NRConversationFragment, and routes named events from the handler and the fragment to a
 * host-supplied ChatEventListener and ChatLoadedListener. Builder creates the controller with a
 * fresh fragment; build then validates the account and creates the handler on the coroutine scope.
 * startChat and restoreChat later replace the handler or reattach it. Resuming the handler is
 * deferred through startChatOnReady until the window reports Chat_Window_Loaded. destruct runs the
 * whenDestructed lambda once and nulls it, after which startChat and restoreChat throw
 * IllegalStateException.
 */
package com.daldario.cloud.ui.structure.controller

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

import androidx.fragment.app.Fragment

import com.daldario.cloud.core.utils.Event
import com.daldario.cloud.core.utils.EventListener
import com.daldario.cloud.core.utils.NRError
import com.daldario.cloud.core.utils.data.DataManager
import com.daldario.cloud.integration.core.AccountInfo
import com.daldario.cloud.integration.core.EndedReason
import com.daldario.cloud.integration.core.ErrorEvent
import com.daldario.cloud.integration.core.StateEvent
import com.daldario.cloud.integration.core.UnavailableEvent
import com.daldario.cloud.integration.core.UserEvent
import com.daldario.cloud.integration.core.history.ChatDataProducer
import com.daldario.cloud.integration.messenger.MessengerAccount
import com.daldario.cloud.integration.messenger.MessengerEngine
import com.daldario.cloud.integration.utils.ChatEngineFactory
import com.daldario.cloud.ui.fragments.NRConversationFragment
import com.daldario.cloud.ui.messenger.MessengerChatUIHandler
import com.daldario.cloud.ui.structure.ConfigurationEvent
import com.daldario.cloud.ui.structure.LifecycleEvent
import com.daldario.cloud.ui.structure.handlers.ChatDelegate
import com.daldario.cloud.ui.structure.handlers.ChatHandler
import com.daldario.cloud.ui.structure.handlers.ChatUIHandler
import com.daldario.cloud.ui.structure.handlers.ConfinedChatHandler
import com.daldario.cloud.ui.utils.NetworkConnectivityHandler
import com.daldario.cloud.ui.utils.softRef

import java.lang.ref.SoftReference
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.reflect.KClass
import kotlin.reflect.full.declaredFunctions
import kotlin.reflect.full.memberFunctions
import kotlin.reflect.full.valueParameters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * ChatController
 *
 * Controls the basic, generic chat behavior.
 * The ui delegation is done through a ChatUIHandler that is connected to the chat fragment.
 *
 *
 * *** Do not reuse an instance of ChatController after it was destructed ***
 *
 */
class ChatController
/**
 * Only Builder can construct an instance. The coroutineScope carries handler creation and every
 * asynchronous listener callback, and the destruction lambda cancels it.
 */
private constructor(
    appContext: Context,
    private val coroutineScope: CoroutineScope,
) : EventListener, ConfinedChatHandler, NetworkConnectivityHandler.ConnectivityController {

    // Held by a soft reference so the controller does not keep the host listener strongly
    // reachable; the chatEventListener getter returns null once the reference is cleared or
    // collected.
    private var wChatEventListener: SoftReference<ChatEventListener>? = null
    // Set by startChat and by activateChatHandler; read by reauthorizeImplicitFlow and by the
    // authentication-presence logging.
    private var account: AccountInfo? = null
    // Assigned in Builder.build, notified from onChatLoaded, and nulled when the controller is
    // destructed.
    private var chatLoadedListener: ChatLoadedListener? = null
    var chatEventListener: ChatEventListener?
        get() = wChatEventListener?.get()
        set(value) { wChatEventListener = value?.softRef() }

    // The one open handler, or null when no chat is open. activateChatHandler replaces it;
    // terminateAll, destructAll and popStack null it.
    internal var chatHandler: ChatHandler? = null

    /**
     * Set the ChatFragment instance that was created
     */
    internal var chatFragment: NRConversationFragment? = null
        get() {
            return field
        }
        set(value) {
            // Logs every assignment, including the nulls from releaseChatFragment and from
            // destruction.
            Log.d(LOG_TAG, "set value to chatFragment $value")
            field = value
        }

    // Soft reference to the context. It is replaced whenever the window reports
    // Chat_Window_Attached_Context.
    private var sContext: SoftReference<Context>? = appContext.softRef()
    // Set as the first step of destruction. popStack checks it so that, once destruction has
    // begun, it neither destructs the handler again nor launches an Idle notification on the scope
    // being cancelled.
    private val destructionStarted = AtomicBoolean(false)

    /**
     * check if this instance was destructed
     */
    val wasDestructed: Boolean
        get() = kotlin.runCatching { checkedWhenDestructed == null }.getOrDefault(true)

    /**
     * do not use the returned value without being sure the instance was not destructed or checking null
     * if the instance was destructed returned value would be null, and further usage might cause undefined behaviour
     */
    private var whenDestructed: (() -> Unit)? = {
        destructionStarted.getAndSet(true)
        Log.e(LOG_TAG, ":whenDestructed: destructing ChatController and all open chats.. ")
        destructAll()
        coroutineScope.cancel("ChatController destructed")
        networkConnectivityHandler.clear()
        if (chatFragment != null) {
            // Told at once: the scope that notifyStateEvent launches on is cancelled above.
            chatEventListener?.onChatStateChanged(StateEvent("Chat_Window_Detached"))
            // The fragment reference is dropped only after the detach notice, and the notice is
            // sent only when a fragment was still attached.
            chatFragment = null
        }
        wChatEventListener?.clear()
        sContext?.clear()
        DataManager.instance.clear()
        chatLoadedListener = null
        Log.w(LOG_TAG, "*** ChatController was destructed, and can't be reused")
    }

    /**
     * Create a new chat handler from an accountInfo.
     */
    private var produceChatHandler: (accountInfo: AccountInfo) -> ChatHandler? = { accountInfo ->
        var chatUIHandler: ChatUIHandler? = null
        context?.let {
            // create the ChatUIHandler matching the AccountInfo type
            when (accountInfo) {
                is MessengerAccount -> {
                    // Only MessengerAccount produces a handler; any other account type, or a
                    // collected context, leaves chatUIHandler null. The soft context is only
                    // checked for presence, while the engine and the UI handler are built with the
                    // constructor's appContext. The engine also serves as the data producer when
                    // it implements ChatDataProducer; otherwise a default producer is used.
                    chatUIHandler = ChatEngineFactory.Default().let { engineFactory ->
                        // Create MessengerEngine
                        val messengerEngine = engineFactory.create(appContext, MessengerEngine::class.java)

                        // Create MessengerDataProducer
                        val producer: ChatDataProducer = (messengerEngine as? ChatDataProducer)
                            ?: ChatDataProducer.Default()

                        // Create MessengerUIHandler
                        MessengerChatUIHandler(appContext, messengerEngine, producer)
                    }
                }
            }
        }
        chatUIHandler
    }

    // Returns the destruction lambda while the controller is live. Once destruct has nulled
    // whenDestructed, reading this throws, which is how startChat and restoreChat refuse to run
    // and how wasDestructed, via runCatching, reports true.
    private val checkedWhenDestructed: (() -> Unit)?
        get() = whenDestructed ?: throw IllegalStateException("ChatController was destructed")

    // May be null once the soft reference is cleared by the system or by destruction.
    @Deprecated("Will be removed in a future release")
    override val context: Context?
        get() = sContext?.get()

    /**
     * Check if this chat controller is using a real live chat engine.
     */
    override val isLiveChat: Boolean
        get() = chatHandler?.isLiveChat ?: false

    /**
     * Check if the chat is in active state, i.e. connected.
     */
    override val isActive: Boolean
        get() = chatHandler?.isActive ?: false

    @Deprecated("Will be removed in a future release")
    override fun connectionChanged(isConnected: Boolean) {
        // Forwards the connectivity change to the handler as a Network_Connection state event;
        // nothing happens when no handler is open.
        chatHandler?.handleEvent(
            "state",
            StateEvent("Network_Connection", isConnected)
        )
    }

    /**
     * Start a chat.
     */
    override fun startChat(accountInfo: AccountInfo) {
        // The log records only whether authentication info is present, never its value.
        Log.d(
            LOG_TAG,
            "startChat(accountInfo.authenticationInfo is${
                if ((accountInfo as? MessengerAccount)?.authenticationInfo != null) {
                    " not"
                } else {
                    ""
                }
            } null)"
        )
        // Read only for its side effect of throwing IllegalStateException when this controller was
        // destructed.
        checkedWhenDestructed
        account = accountInfo
        // Because no fragment is passed, restoreChat creates a new NRConversationFragment,
        // destructs any open handler and activates a new one for this account.
        restoreChat(account = accountInfo)
    }

    /**
     * End chat
     *
     * @param forceClose - forwarded to the open chat handler.
     */
    override fun endChat(forceClose: Boolean) {
        // Unlike terminateChat, this keeps the handler reference, so the same handler can still be
        // resumed by restoreChat.
        chatHandler?.endChat(forceClose)
    }


    /**
     * Logout from an authenticated session
     *
     */
    override fun logoutFromAuthenticatedSession() {
        Log.d(
            LOG_TAG,
            "logoutFromAuthenticatedSession() - account.authInfo is${
                if ((account as? MessengerAccount)?.authenticationInfo != null) {
                    " not"
                } else {
                    ""
                }
            } null"
        )
        // The two surrounding logs show whether this handler call removed the account's
        // authentication info.
        chatHandler?.logoutFromAuthenticatedSession()
        Log.d(
            LOG_TAG,
            "logoutFromAuthenticatedSession() - after - account.authInfo is${
                if ((account as? MessengerAccount)?.authenticationInfo != null) {
                    " not"
                } else {
                    ""
                }
            } null"
        )
    }

    /**
     * Used to reset a conversation with the server
     */
    override fun clearConversation() {
        // Does nothing when no handler is open.
        chatHandler?.clearConversation()
    }

    /**
     * Reauthorize a new token for an active implicit session
     */
    fun reauthorizeImplicitFlow(idToken: String, nonce: String) {
        (account as? MessengerAccount)?.let {
            // The new token and nonce are set on the account before the handler is asked to
            // reauthorize. For any account that is not a MessengerAccount, nothing happens.
            it.setImplicitAuthenticationInfo(idToken, nonce)
            chatHandler?.reauthorizeImplicitFlow()
        }
    }

    /**
     * End all open chats and release the internal open handler reference.
     * Maintain this controller able to reinitialize chats as long as the internal resources are not destructed.
     */
    fun terminateChat() {
        // After this, restoreChat without an account reports "There are not chats to restore"
        // until a new account is started.
        terminateAll()
    }

    /**
     * Check if there's an open chat handler
     */
    fun hasOpenChats(): Boolean {
        // True exactly while a handler reference is held, whether or not it is active.
        return chatHandler != null
    }

    /**
     * End any active chat and release its handler, keeping this instance usable for future chats.
     */
    private fun terminateAll() {
        Log.i(LOG_TAG, ":terminateAll: ending open chat and clearing chatHandler")
        // The handler is paused and then force-ended, but not destructed, unlike in destructAll.
        chatHandler?.let {
            Log.e(LOG_TAG, "ending ${it.javaClass.name}")
            pauseChatHandler(it)
            it.endChat(true)
        }
        // Cleared even when no handler was open.
        chatHandler = null
    }

    /**
     * Destruct the open chat and remove its reference from this controller.
     */
    private fun destructAll() {
        Log.i(LOG_TAG, ":destructAll: destructing open chat and removes its reference")
        // Destructs the handler and drops it without pausing or ending it first.
        chatHandler?.destruct()
        chatHandler = null
    }

    // The method is synchronized so concurrent calls run the lambda at most once. The first call
    // invokes it and nulls it; later calls throw inside runCatching, and the exception is
    // swallowed. If the lambda itself throws, whenDestructed stays set and a later call runs it
    // again.
    @Synchronized
    override fun destruct() {
        runCatching {
            checkedWhenDestructed?.invoke()
            whenDestructed = null
        }
    }

    // With no argument, this falls back to the current handler; with no handler at all, it does
    // nothing.
    private fun pauseChatHandler(chatHandler: ChatHandler? = null) {
        (chatHandler ?: this.chatHandler)?.onPause()
    }

    private fun resumeChatHandler(chatHandler: ChatHandler? = null) {
        (chatHandler ?: this.chatHandler)?.onResume()
    }

    /**
     * @param event  - integration and UI related events
     *
     * @suppress Not for external use. Public access will be removed in 3.0.0.
     */
    @Deprecated("Not for external use. Public access will be removed in 3.0.0.")
    override fun handleEvent(name: String, event: Event) {
        // Unknown names are ignored. Each name implies the event's type, and a mismatched type
        // throws ClassCastException.
        when (name) {
            "user_action" -> handleUserActionEvent(event as UserEvent)
            "configurations" -> onConfiguration(event as ConfigurationEvent)
            "error" -> handleErrorEvent(event as ErrorEvent)
            "state" -> handleStateEvent(event as StateEvent)
        }
    }

    private fun handleUserActionEvent(event: UserEvent) {
        // Unknown actions are ignored; event data is cast to String for phone numbers and links.
        when (event.action) {
            "phone_number_clicked" -> {
                chatEventListener?.onPhoneNumberSelected(event.data as String)
            }
            "link_clicked" -> {
                handleActionLink(event.data as String)
            }
            "file_upload" -> {
                chatEventListener?.onUploadFileRequest()
            }
        }
    }

    // Chooses who opens a link. Without a listener, the system opens it. With a listener, tel: and
    // mailto: links still go to the system. Otherwise the URL goes to onUrlLinkSelected if the
    // listener's class declares it, or else to onUrlLinkClicked; a false return from
    // onUrlLinkClicked means the system opens it.
    private fun handleActionLink(url: String) {
        val listener = chatEventListener
        if (listener == null) {
            launchWebActivity(url)
        } else {
            if (url.startsWith("tel:") || url.startsWith("mailto:")) {
                launchWebActivity(url)
            } else {
                if (listener::class.overridesCallback(
                        ChatEventListener::onUrlLinkSelected.name,
                        String::class
                    )
                ) {
                    listener.onUrlLinkSelected(url)
                } else if (!listener.onUrlLinkClicked(url)) {
                    launchWebActivity(url)
                }
            }
        }
    }

    private fun launchWebActivity(url: String) {
        val i = Intent(Intent.ACTION_VIEW)
        // The URL is normalized first, so a link without a scheme is opened as https.
        i.data = Uri.parse(url.normalizeUrl())
        // Any exception, such as no installed app being able to handle the URI, is logged rather
        // than thrown.
        try {
            context?.startActivity(i)
        } catch (e: Exception) {
            Log.w(LOG_TAG, "failed to activate link on default app: ${e.message}")
        }
    }

    private fun String.normalizeUrl() = kotlin.run {
        if (Uri.parse(this).scheme == null) {
            "https://$this"
        } else {
            this
        }
    }

    @Suppress("SameParameterValue")
    private fun <T : ChatEventListener> KClass<T>.overridesCallback(
        callback: String,
        type: KClass<*>
    ): Boolean {
        // declaredFunctions holds only functions declared in this class itself, while
        // memberFunctions also includes inherited ones. The result is therefore true only when the
        // listener's own class declares the one-parameter function with this name and parameter
        // type; an override in a superclass counts as false.
        val declaredFunction = declaredFunctions
        val function =
            memberFunctions.first { it.valueParameters.size == 1 && it.valueParameters.first().type.classifier == type && it.name == callback }
        return declaredFunction.contains(function)
    }

    private fun handleErrorEvent(errorEvent: ErrorEvent) {
        // Uses the NRError carried in the event when there is one; otherwise it builds one from
        // the event's code and message.
        val error = errorEvent.data as? NRError
            ?: NRError(errorEvent.code, errorEvent.message)
        // A configuration error is first offered to the load listener and reaches the event
        // listener only when the fragment is already added. An unauthenticated-client error
        // destructs the handler before notifying. Every other code is only forwarded.
        when (errorEvent.code) {
            "configuration_error" -> {
                (chatHandler ?: "ChatHandler").also { chName ->
                    Log.e(LOG_TAG, "!!! $chName failed to prepare: ${errorEvent.message}")
                }
                // onChatLoaded returns false only when the fragment is already added to its host.
                if (!onChatLoaded(error)) {
                    notifyError(chatEventListener, error)
                }
            }
            "client_not_authenticated_error" -> {
                destructAll()
                notifyError(chatEventListener, error)
            }
            else -> {
                notifyError(chatEventListener, error)
            }
        }
    }

    private fun onConfiguration(event: ConfigurationEvent) {
        // Throws NullPointerException when the event carries no UI configuration.
        val uiConfiguration = event.uiConfiguration!!
        event.callback.invoke(event.chatSettings, uiConfiguration)
    }

    private fun activateWithInfo(accountInfo: AccountInfo) {
        // Validation runs synchronously, while the handler is created later inside the coroutine.
        if (!validateAccount(accountInfo)) {
            return
        }

        coroutineScope.launch {
            produceChatHandler.invoke(accountInfo)?.let { chatHandler ->
                activateChatHandler(chatHandler, accountInfo)
            } ?: run {
                Log.e(LOG_TAG, "Failed to create ChatHandler to this account")
                // A null handler is reported through handleErrorEvent, where it falls into the
                // default branch and reaches the listener as an error.
                handleErrorEvent(ErrorEvent(
                    "conversation_creation_error",
                    "illegal_state_error",
                    "account type ${accountInfo::class.simpleName} is not recognized"
                ))
            }
        }
    }

    private fun validateAccount(accountInfo: AccountInfo): Boolean {
        // Only MessengerAccount is accepted. Any other account is reported to the listener as an
        // error, and false is returned.
        return if (accountInfo is MessengerAccount) {
            true
        } else {
            Log.e(LOG_TAG, "Can't activate chat, with the provided account")
            handleErrorEvent(
                ErrorEvent(
                    NRError(
                        "conversation_creation_error",
                        "Only com.daldario.cloud.integration.messenger.MessengerAccount can be used in the SDK."
                    )
                )
            )
            false
        }
    }

    private fun activateChatHandler(chatHandler: ChatHandler, accountInfo: AccountInfo) {
        // Nothing happens without a fragment; the handler that was just created is then neither
        // stored nor started. The previous handler is only paused here.
        chatFragment?.let { chatFragment ->
            pauseChatHandler()
            this.chatHandler = chatHandler
            chatHandler.setListener(this)
            // A ChatUIHandler is first given the fragment's delegate and the listener through
            // init; a plain handler is passed to the fragment as it is.
            val handler = (chatHandler as? ChatUIHandler)?.init() ?: chatHandler
            chatFragment.setChatHandler(handler)
            account = accountInfo
            // As in restoreChat, the handler is resumed, which starts the engine, once the window
            // reports Chat_Window_Loaded.
            startChatOnReady = { resumeChatHandler() }
            chatHandler.startChat(accountInfo)
        }
    }

    private fun ChatUIHandler.init(): ChatUIHandler {
        // Requires a non-null chatFragment whose chatDelegate is a ChatDelegate; otherwise it
        // throws.
        setChatDelegate(chatFragment!!.chatDelegate as ChatDelegate)
        chatEventListener?.let {
            setChatElementReceivedListener(it)
        }
        return this
    }

    private fun handleStateEvent(event: StateEvent) {
        Log.d(LOG_TAG, "handleStateEvent: got state ${event.state}")
        // Lifecycle events go only to the handler and are never passed to the listener.
        if (event is LifecycleEvent) {
            chatHandler?.handleEvent("state", event)
            return
        }
        when (event.state) {
            "Chat_Window_Attached_Context" -> {
                (event.data as? Context)?.also {
                    // The old connectivity registration is cleared before the context is replaced
                    // and the controller registers again.
                    networkConnectivityHandler.clear()
                    sContext = it.softRef()
                    chatHandler?.handleEvent("state", event)
                    networkConnectivityHandler.setController(this)
                }
            }
            "Ended", "Unavailable" -> {
                // A conversation ended by clearing keeps its handler, and so does an unavailable
                // event followed by a form; the listener is notified in every case.
                if (event.data != EndedReason.ConversationCleared) {
                    val isUnavailable = event is UnavailableEvent
                    val followedByForm = isUnavailable && (event as UnavailableEvent).isFollowedByForm
                    if (!followedByForm) {
                        popStack()
                    }
                }
                notifyStateEvent(chatEventListener, event)
            }
            "Created" -> onChatLoaded()
            "Canceled" -> popStack()
            "Started" -> {
                if (chatHandler != null) {
                    notifyStateEvent(chatEventListener, event)
                }
            }
            "Chat_Window_Loaded" -> {
                // Runs the deferred resume set by activateChatHandler or restoreChat, then clears
                // it so later window loads do not resume the handler again.
                startChatOnReady?.invoke()
                startChatOnReady = null
                if (chatHandler != null) {
                    notifyStateEvent(chatEventListener, event)
                }
            }
            "Chat_Window_Detached" -> {
                // The fragment is released first, then connectivity tracking stops and the
                // listener is told.
                releaseChatFragment()
                onWindowDetached()
            }
            else -> {
                notifyStateEvent(chatEventListener, event)
            }
        }
    }

    private fun notifyStateEvent(listener: ChatEventListener?, event: StateEvent) {
        listener?.let {
            // Delivered asynchronously on coroutineScope, so nothing arrives after the scope is
            // cancelled. With the MainScope default, delivery happens on the main thread.
            coroutineScope.launch {
                it.onChatStateChanged(event)
            }
        }
    }

    private fun notifyError(listener: ChatEventListener?, error: NRError) {
        listener?.let {
            coroutineScope.launch {
                it.onError(error)
            }
        }
    }

    private fun releaseChatFragment() {
        chatFragment = null
    }

    /**
     * Notify the [ChatLoadedListener] through [ChatLoadResponse]
     *
     * Returns false without notifying when the chat fragment is already added.
     */
    private fun onChatLoaded(error: NRError? = null): Boolean {
        // Returns false when the fragment is already added to an activity, so a fragment already
        // on screen is not reported as loaded again.
        if (chatFragment?.isAdded == true) return false
        Log.d(LOG_TAG, "onChatLoaded: error = $error")
        // The error to report is the given error, or a "Chat UI is not available" error when no
        // fragment is set, or else null. The response carries the fragment only when there is no
        // error.
        val passError = error ?: if (chatFragment == null) {
            NRError("conversation_creation_error", "illegal_state_error", "Chat UI is not available")
        } else {
            null
        }
        chatLoadedListener?.let {
            coroutineScope.launch {
                it.onComplete(ChatLoadResponse(chatFragment.takeIf { passError == null }, passError))
            }
        }
        // True even when no load listener is set.
        return true
    }

    private fun onWindowDetached() {
        // Stops connectivity tracking, since there is no window to reflect it.
        networkConnectivityHandler.clear()
        notifyStateEvent(chatEventListener, StateEvent("Chat_Window_Detached"))
    }

    /**
     * Destructs the current ChatHandler and notifies an idle state,
     * unless the destruction of this controller already started.
     */
    private fun popStack() {
        // Once destruction has started, destruction handles the handler itself.
        if (destructionStarted.get()) return
        Log.d(LOG_TAG, "popStack: removing handler")
        chatHandler?.destruct()
        chatHandler = null
        // The Idle state goes to both the listener and the fragment, on the coroutine scope.
        coroutineScope.launch {
            val stateEventIdle = StateEvent("Idle")
            chatEventListener?.onChatStateChanged(stateEventIdle)
            chatFragment?.handleEvent("state", stateEventIdle)
        }
    }

    /**
     * Evaluate if a feature is enabled
     */
    override fun isEnabled(name: String, defaultValue: Boolean?, extra: Any?): Boolean? {
        // Returns false rather than null when no handler is open.
        return chatHandler?.isEnabled(name, defaultValue, extra) ?: false
    }

    /**
     * Start or continue with previously initiated chat, with a fragment.
     *
     * @param fragment
     */
    @JvmOverloads
    fun restoreChat(fragment: Fragment? = null, account: AccountInfo? = null) {
        // Throws IllegalStateException when this controller was destructed.
        checkedWhenDestructed
        if (account != null) {
            Log.d(
                LOG_TAG,
                "restoreChat: clear open and create handler to start chat with account ${account::class.java.simpleName}"
            )
            // The fragment is set up before the old handler is destructed, so activateWithInfo
            // finds a fragment to attach the new handler to.
            initFragment(fragment)
            destructAll()
            activateWithInfo(account)
        } else {
            chatHandler?.let { handler ->
                Log.d(
                    LOG_TAG,
                    "restoreChat: connecting fragment and resuming current ${handler::class.java.simpleName} handler"
                )
                initFragment(fragment)
                // Reattaches the existing handler to the newly set fragment without recreating it.
                chatFragment?.setChatHandler((handler as? ChatUIHandler)?.init() ?: handler)
                // Resuming is deferred. If onChatLoaded returns false because the fragment is
                // already added, the handler is resumed at once; otherwise it waits for
                // Chat_Window_Loaded.
                startChatOnReady = { resumeChatHandler() }
                coroutineScope.launch {
                    if (!onChatLoaded()) {
                        startChatOnReady?.invoke()
                        startChatOnReady = null
                    }
                }
            } ?: run {
                // Without an account and without an open handler, there is nothing to reattach, so
                // the listener gets an error.
                Log.e(LOG_TAG, "restoreChat: Can't restore chat with the available components")
                notifyError(
                    chatEventListener,
                    NRError(
                        "illegal_state_error",
                        "There are not chats to restore"
                    )
                )
            }
        }
    }

    // A one-shot action that resumes the handler, consumed on Chat_Window_Loaded or in
    // restoreChat.
    private var startChatOnReady: (() -> Unit)? = null

    // Created lazily on first use, which may be during destruction.
    private val networkConnectivityHandler: NetworkConnectivityHandler by lazy {
        NetworkConnectivityHandler()
    }

    override fun reconnectChat() {
        Log.d(
            LOG_TAG,
            "reconnectChat() - account.authenticationInfo is${
                if ((account as? MessengerAccount)?.authenticationInfo != null) {
                    " not"
                } else {
                    ""
                }
            } null"
        )
        // Does nothing when no handler is open.
        chatHandler?.reconnectChat()
    }

    override fun updateCustomAttributes(customAttributes: Map<String, String>) {
        // Forwarded as given; nothing happens when no handler is open.
        chatHandler?.updateCustomAttributes(customAttributes)
    }

    private fun initChatFragment() {
        // Registers the controller as the fragment's event listener, or logs when no fragment is
        // set.
        chatFragment?.setEventListener(this)
            ?: Log.e(LOG_TAG, "initChatFragment but chatFragment is null")
    }

    /*
    use the provided fragment if it is an NRConversationFragment, otherwise create a new NRConversationFragment
     */
    private fun initFragment(fragment: Fragment?) {
        // A fragment that is not an NRConversationFragment, or null, is replaced by a new
        // NRConversationFragment.
        chatFragment = fragment as? NRConversationFragment ?: NRConversationFragment()
        initChatFragment()
    }

    /**
     * A convenience Builder class to create a ChatController instance.
     *
     * @param context - The application context.
     */
    class Builder(context: Context, coroutineScope: CoroutineScope) {
        /**
         * MainScope dispatches on the Android main thread.
         */
        constructor(context: Context) : this(context, MainScope())

        /**
         * The controller exists as soon as the builder does, and configuration methods mutate it
         * directly.
         */
        private val chatController: ChatController = ChatController(context, coroutineScope)

        init {
            // A fresh fragment is created for every builder; build registers the controller on it.
            chatController.chatFragment = NRConversationFragment()
        }

        /**
         * Set the event listener to provide basic events.
         *
         * @param listener - The user defined [ChatEventListener] callback interface.
         */
        fun chatEventListener(listener: ChatEventListener): Builder {
            chatController.chatEventListener = listener
            return this
        }

        internal fun setHandler(handler: ChatHandler?): Builder {
            // Replaces the factory so every activation yields this same handler; a null handler
            // makes activation report an error.
            chatController.produceChatHandler = { handler }
            return this
        }

        /**
         * Build method the produce the configured ChatController.
         *
         * @param account - The user account information.
         * @param loadListener - Callback to know when the chat fragment and the internal UI elements are loaded.
         */
        @JvmOverloads
        fun build(account: AccountInfo, loadListener: ChatLoadedListener? = null): ChatController {
            Log.i(LOG_TAG, "*** ChatController is being created")
            // For an unsupported account, the error goes to any listener already set, and the
            // controller is returned without a chat; setting chatEventListener before build lets
            // the host receive that error.
            if (chatController.validateAccount(account)) {
                chatController.initChatFragment()
                chatController.chatLoadedListener = loadListener
                chatController.activateWithInfo(account)
            }
            return chatController
        }
    }

    companion object {
        /**
         * Tag used by every log call in this controller.
         */
        private const val LOG_TAG = "ChatController"
    }
}
