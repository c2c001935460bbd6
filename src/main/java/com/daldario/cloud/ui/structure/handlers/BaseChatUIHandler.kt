/*
 * Base class for a chat handler that drives a chat UI. It routes incoming events (user actions,
 * configuration, state changes) to handler methods, applies chat settings and UI configuration,
 * and writes chat elements into a repository on the main dispatcher. The context and the chat
 * delegate are held through weak references. The view model is resolved lazily from the delegate's
 * provider pair, and the repository is taken from that view model unless it is a dummy. Element
 * changes are dropped while `paused`; otherwise they are dispatched through runMain on the
 * handler's own scope, which destruct cancels.
 */
package com.daldario.cloud.ui.structure.handlers

import android.content.Context
import com.daldario.cloud.core.model.ChatStatement
import com.daldario.cloud.core.model.StatusOk
import com.daldario.cloud.core.utils.Event
import com.daldario.cloud.core.utils.NRError
import com.daldario.cloud.core.utils.SafeLog
import com.daldario.cloud.integration.core.AccountInfo
import com.daldario.cloud.integration.core.ErrorEvent
import com.daldario.cloud.integration.core.StateEvent
import com.daldario.cloud.integration.core.UserEvent
import com.daldario.cloud.integration.core.configuration.ChatSettings
import com.daldario.cloud.ui.adapter.ChatElementRepository
import com.daldario.cloud.ui.adapter.ChatRepository
import com.daldario.cloud.ui.adapter.DatestampRepositoryAdapter
import com.daldario.cloud.ui.fragments.ChatViewModel
import com.daldario.cloud.ui.structure.ConfigurationEvent
import com.daldario.cloud.ui.structure.configuration.ChatUIProvider
import com.daldario.cloud.ui.structure.configuration.ConfigurationRepository
import com.daldario.cloud.ui.structure.elements.ChatElement
import com.daldario.cloud.ui.structure.elements.ContentChatElement
import com.daldario.cloud.ui.structure.elements.IncomingChatElement
import com.daldario.cloud.ui.structure.elements.SystemChatElement
import com.daldario.cloud.ui.utils.getStringResource
import com.daldario.cloud.ui.utils.lazyM
import com.daldario.cloud.ui.utils.runMain
import com.daldario.cloud.ui.utils.weakRef
import com.daldario.cloud.ui.views.autocomplete.ChatInputData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import java.lang.ref.WeakReference
import kotlin.jvm.JvmName

private const val TAG = "BaseChatUIHandler"

abstract class BaseChatUIHandler(
    context: Context,
) : BaseChatHandler(), ChatUIHandler, ChatElementHandler {
    /**
     * Every runMain dispatch in this class uses this scope, so once destruct cancels it, any UI
     * work still queued in it is cancelled too.
     */
    internal var scope: CoroutineScope = MainScope()

    private var wContext: WeakReference<Context>? = context.weakRef()
    /**
     * Reads as null once the Context has been collected or destruct has cleared the reference;
     * assigning null drops the reference entirely.
     */
    var context: Context?
        get() = wContext?.get()
        protected set(value) {
            wContext = value?.weakRef()
        }
    private var wChatDelegate: WeakReference<ChatDelegate>? = null
    /**
     * Yields null both when the delegate has been collected and when its canDelegate is false, so
     * UI calls made through it quietly do nothing in either case.
     */
    protected var chatDelegate: ChatDelegate?
        get() = wChatDelegate?.get()?.takeIf {
            it.canDelegate
        }
        @JvmName("chatDelegate")
        set(value) {
            wChatDelegate = value?.weakRef()
        }
    /**
     * Unlike chatDelegate, this ignores canDelegate, so the view model can still be resolved while
     * the delegate temporarily cannot delegate.
     */
    protected val viewModelSupplier: ViewModelSupplier?
        get() = wChatDelegate?.get()
    /**
     * Resolves ChatViewModel from the supplier's (provider, lifecycle owner) pair. Only when the
     * lifecycle owner is present does it subscribe to the view model's events, forwarding each
     * non-null event to handleEvent under its type, and hand this handler's repository to the view
     * model.
     */
    protected val chatViewModel: ChatViewModel? by NonnullLazy {
        viewModelSupplier
            ?.viewModelProvider
            ?.let { providerSuppliers ->
                providerSuppliers.first?.let { provider ->
                    provider.get(ChatViewModel::class.java)
                        ?.apply {
                            providerSuppliers.second?.let { lifecycleOwner ->
                                observeEventHandling(lifecycleOwner) {
                                    it?.let { event ->
                                        handleEvent(event.type, event)
                                    }
                                }
                                chatRepository = this@BaseChatUIHandler.chatRepository
                            }
                        }
                }
            }
    }
    /**
     * Reuses the view model's repository when there is one; if it is missing or a DummyRepository,
     * a fresh ChatElementRepository is created instead.
     */
    override var chatRepository: ChatRepository by lazyM {
        chatViewModel
            ?.chatRepository
            ?.takeIf { it !is ChatRepository.DummyRepository }
            ?: ChatElementRepository()
    }

    /**
     * A plain strong reference despite the prefix; destruct sets it to null.
     */
    private var wChatElementReceivedListener: ChatElementReceivedListener? = null

    /**
     * Built during construction, so initChatSettings and the open initUIConfiguration run before
     * any subclass property initialisers, and overrides must not depend on subclass fields.
     */
    override val configurationRepository: ConfigurationRepository<*> = initConfigurationRepository<ChatSettings>(context)

    protected open fun initUIConfiguration(context: Context): ChatUIProvider = ChatUIProvider(context)

    protected fun <T : ChatSettings>initConfigurationRepository(context: Context) =
        ConfigurationRepository<T>(
            chatSettings = initChatSettings(),
            uiConfiguration = initUIConfiguration(context)
        )

    /**
     * The UI is refreshed with the new configuration before the engine is created.
     */
    protected open fun wrapupConfigurationChange() {
        updateConfigurationOnUI()
        engine.create()
    }
    /**
     * Stores the configuration in the view model. When the UI provider enables "DatestampDisplay",
     * it also installs a DatestampRepositoryAdapter on the view model's repository, built from the
     * provider's date formatter and the repository's liveChatData. liveChatData is unwrapped with
     * !!, so it must be non-null at this point.
     */
    protected fun updateConfigurationOnUI() {
        chatViewModel?.storeConfiguration(configurationRepository)
        configurationRepository.safeUiConfiguration?.let { uiProvider ->
            uiProvider.takeIf {
                it.isEnabled("DatestampDisplay") == true
            }?.let { datestampProvider ->
                chatViewModel?.chatRepository?.let {
                    it.repositoryAdapter = DatestampRepositoryAdapter(
                        datestampProvider.datestampUIProvider.uiConfig
                            .datestampFormatFactory::formatDate,
                        chatViewModel?.chatRepository?.liveChatData!!
                    )
                }
            }
        }
    }

    /**
     * No UI provider is passed here, so updateConfigurations receives null for it.
     */
    protected open fun handleConfiguration(settings: ChatSettings) {
        processConfiguration(settings, finalize = ::wrapupConfigurationChange)
    }

    /**
     * Only enabled == true counts as enabled; false or null leads to onChatDisabled, and in that
     * case finalize is not invoked.
     */
    protected fun processConfiguration(
        settings: ChatSettings,
        uiProvider: ChatUIProvider? = null,
        finalize: (() -> Unit)? = null
    ) {
        if (settings.enabled == true) {
            updateConfigurations(
                settings,
                uiProvider
            )
            finalize?.invoke()
        } else {
            onChatDisabled()
        }
    }

    /**
     * The disablement is reported as an "error" event through this class's own handleEvent rather
     * than straight to the listener.
     */
    protected open fun onChatDisabled() {
        handleEvent(
            "error",
            ErrorEvent(
                NRError(
                    "configuration_error",
                    "ServiceDisabled",
                    "Conversation is disabled"
                )
            )
        )
    }

    /**
     * Offers the current settings and UI configuration to the listener. If the listener calls
     * back, processConfiguration runs with the UI provider it supplies, and the change is then
     * finalised through wrapupConfigurationChange.
     */
    protected open fun passConfigurationEvent() {
        listener?.handleEvent(
            "configurations",
            ConfigurationEvent(
                chatSettings = configurationRepository.chatSettings,
                uiConfiguration = configurationRepository.uiConfiguration,
                callback = { settings: ChatSettings, uiConfig: ChatUIProvider? ->
                    processConfiguration(settings, uiConfig, ::wrapupConfigurationChange)
                }
            )
        )
    }

    protected abstract fun updateConfigurations(chatSettings: ChatSettings, uiProvider: ChatUIProvider?)
    /**
     * Translates the key through the current chat settings, passing the fallback along, and logs
     * the result.
     */
    protected open fun getBranding(key: String, fallback: String? = null) =
        configurationRepository.chatSettings.translate(key, fallback).also {
            SafeLog.i(TAG, "getBranding: branding[$key] = $it")
        }

    /**
     * Branches are checked in order; any event matching none of them goes to BaseChatHandler.
     */
    override fun handleEvent(name: String, event: Event) {
        when (event) {
            is UserEvent -> handleUserAction(event)
            is ConfigurationEvent -> handleConfiguration(event.chatSettings)
            is StateEvent -> {
                handleState(event)
            }
            else -> super<BaseChatHandler>.handleEvent(name, event)
        }
    }

    /**
     * A null event falls into the else branch and does nothing. "Ended" first clears the input
     * component and then goes through passStateEvent; every other unhandled state is forwarded
     * unchanged to the listener as "state".
     */
    protected open fun handleState(event: StateEvent?) {
        when (event?.state) {
            "Chat_Window_Attached_Context" -> {
                (event.data as? Context)?.let {
                    // The context is replaced only when the event data really is a Context.
                    context = it
                }
            }
            "Chat_Window_Created" -> {
                updateConfigurationOnUI()
            }
            "Ended" -> {
                // always clear ChatInputData on end of Chat
                chatDelegate?.let {
                    // The lambda receives the delegate as its argument, and the input is reset
                    // with an empty ChatInputData.
                    it.runMain(coroutineDispatcher, scope) { chatDelegate ->
                        chatDelegate.updateCmp(
                            "chatInputCmp",
                            ChatInputData()
                        )
                    }
                }
                passStateEvent(event)
            }
            else -> event?.let {
                listener?.handleEvent(
                    "state",
                    it
                )
            }
        }
    }

    protected open fun handleUserAction(event : UserEvent) {}

    /**
     * With no context, the name itself is returned. If a resource is missing, getString("x")
     * returns "x", and getString("x", "a", "b") returns "x: a b".
     */
    fun getString(name: String, vararg formatArgs: String): String = context?.let {
        when {
            formatArgs.isEmpty() -> it.getStringResource(name)?.toString() ?: name
            else -> it.getStringResource(name, *formatArgs)
                ?: "$name: ${formatArgs.joinToString(" ")}"
        }
    } ?: name

    override fun setChatDelegate(delegate: ChatDelegate) {
        chatDelegate = delegate
    }

    override fun setChatElementReceivedListener(listener: ChatElementReceivedListener) {
        wChatElementReceivedListener = listener
    }

    /**
     * When enabling, cmpData is passed through even if it is null; when disabling, the input
     * component is removed with the flag set to true.
     */
    protected open fun enableChatInput(
        enable: Boolean = true,
        cmpData: ChatInputData? = null
    ) {
        runMain(
            coroutineDispatcher,
            scope
        ) {
            if (enable) {
                chatDelegate?.updateCmp(
                    "chatInputCmp",
                    cmpData
                )
            } else {
                chatDelegate?.removeCmp(
                    "chatInputCmp",
                    true
                )
            }
        }
    }

    /**
     * Clears the delegate's referent, so both chatDelegate and viewModelSupplier read null from
     * then on.
     */
    protected fun destructUI() {
        wChatDelegate?.clear()
    }

    /**
     * The base handler is torn down first, then the UI link and the view-model state. The scope is
     * cancelled last, which also cancels any runMain work still pending in it.
     */
    override fun destruct() {
        super<BaseChatHandler>.destruct()
        destructUI()
        chatViewModel?.removeConfiguration()
        chatViewModel?.releaseRepository()
        wContext?.clear()
        wChatElementReceivedListener = null
        scope.cancel()
    }

    /**
     * Here this only announces the Preparing state.
     */
    override fun startChat(accountInfo: AccountInfo) {
        passStateEvent("Preparing")
    }

    override fun onResume() {
        // The configuration is pushed to the UI before the base resume logic runs.
        updateConfigurationOnUI()
        super.onResume()
    }

    /**
     * Removes every element whose isRemovable() is true; nothing is removed while paused.
     */
    protected fun cleanPrevious() {
        if (!paused) {
            runMain(coroutineDispatcher, scope) {
                chatRepository.remove { elem ->
                    elem.isRemovable()
                }
            }
        }
    }

    override fun postAccepted(message: ChatStatement) {
        // Converts the statement with ChatElement's toElement extension and injects the result as
        // a visible element.
        injectElement(with(ChatElement) { message.toElement() })
    }

    protected fun injectSystemMessage(message: String) {
        injectElement(SystemChatElement(message))
    }

    /**
     * The result of the base injectElement is then added to the repository and, if it is incoming,
     * reported to the listener.
     */
    override fun injectElement(element: ChatElement, preInject : (()->Unit)?): ChatElement {
        return super.injectElement(element, preInject).also {
            injectElement(
                it,
                storeOnly = false
            )
        }
    }

    /**
     * Each statement becomes an element with status StatusOk. processInjectables receives a
     * mutable copy and may reshape the list. injectWith replaces addAll, because a non-null lambda
     * yields Unit and so skips the elvis. The whole batch is dropped while paused.
     */
    protected fun injectElements(
        statements: List<ChatStatement>,
        processInjectables: ((List<ChatElement>) -> List<ChatElement>)? = null,
        injectWith: ((List<ChatElement>)-> Unit)? = null
    ) {
        if (!paused) {
            val elements = statements.map {
                with(ChatElement) { it.toElement() }
                    .also { element ->
                        element.status = StatusOk
                    }
            }.let {
                processInjectables?.invoke(it.toMutableList()) ?: it.toMutableList()
            }
            runMain(coroutineDispatcher, scope) {
                injectWith?.invoke(elements) ?: chatRepository.addAll(elements)
                // The listener is notified in list order, after insertion, and only for incoming
                // elements.
                elements.forEach {
                    if (it is IncomingChatElement) {
                        wChatElementReceivedListener?.onChatElementReceived(it)
                    }
                }
            }
        }
    }

    /**
     * Nothing is added to the repository here; only the listener is notified, and only for
     * incoming elements.
     */
    override fun storeElement(element: ChatElement) {
        injectElement(
            element,
            storeOnly = true
        )
    }

    /**
     * Shared path for both visible injection and storage: storeOnly decides whether the element
     * reaches the repository, while the listener notification happens either way.
     */
    private fun injectElement(element: ChatElement, storeOnly : Boolean) {
        if (!paused) {
            runMain(coroutineDispatcher, scope) {
                if (!storeOnly) {
                    SafeLog.v(
                        TAG,
                        ":injectElement: handler:${this@BaseChatUIHandler::class.java.simpleName} injecting ${element.id}"
                    )
                    chatRepository.add(element)
                }

                if (element is IncomingChatElement) {
                    wChatElementReceivedListener?.onChatElementReceived(element)
                }
            }
        }
    }

    /**
     * The status is changed on the passed element straight away, even while paused; only the
     * repository update is skipped then.
     */
    override fun updateStatus(chatElement: ContentChatElement, status: Int) {
        SafeLog.v(
            TAG,
            "updateStatus: with element [updateId:${chatElement.id}]: [statementStatus:$status}]"
        )
        val updateId = chatElement.id
        chatElement.status = status
        updateElement(
            updateId,
            chatElement
        )
    }

    /**
     * The element is stored under the given id, which may differ from the element's own id, and
     * chatElement may be null.
     */
    override fun updateElement(id: String, chatElement: ChatElement?) {
        if (!paused) {
            runMain(coroutineDispatcher, scope) {
                SafeLog.v(
                    TAG,
                    "updateElement: [updateId:${id}], [elementId:${chatElement?.id}], [statementStatus:${(chatElement as? ContentChatElement)?.status}]"
                )
                chatRepository.set(id, chatElement)
            }
        }
    }

    /**
     * The replacement element inherits the status of the existing ContentChatElement, so a
     * statement update does not reset its delivery state.
     */
    override fun updateWithStatement(id : String, chatStatement: ChatStatement) {
        if (!paused) {
            runMain(coroutineDispatcher, scope) {
                val previous = chatRepository.getElement(id)
                with(ChatElement) { chatStatement.toElement() }
                    .also { element ->
                        if (previous is ContentChatElement) {
                            element.status = previous.status
                        }
                        SafeLog.v(
                            TAG,
                            "updateWithStatement: [elementId:${element.id}]}"
                        )
                        // If no element could be replaced under this id, the new element is
                        // injected as a new entry, which schedules another main-thread dispatch.
                        if (!chatRepository.set(id, element)) {
                            SafeLog.w(TAG, "chatRepository.updateElement: failed")
                            injectElement(element)
                        }
                    }
            }
        }
    }

    /**
     * Removal is skipped while paused, like the other element changes.
     */
    protected fun removeElement(id: String) {
        if (!paused) {
            runMain(coroutineDispatcher, scope) {
                chatRepository.remove(id)
            }
        }
    }
}
