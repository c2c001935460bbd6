/*
 * Hosts a chat conversation screen: a RecyclerView fed by a ChatViewAdapter, plus overlay
 * components (input, spinner, typing indicator and others) kept in a string-keyed map. Once the
 * view exists, it gets a ChatViewModel through its ChatUIDelegate. Observing the active
 * configuration rebuilds the background and adapter, and observing the chat record list pushes
 * each change into the adapter. The state string moves from Idle through Chat_Window_Created and
 * Chat_Window_Loaded to Chat_Window_Detached. Its values are reported as StateEvents to the chat
 * handler or to a softly referenced listener. Components, pickers and observers are dropped in
 * onDestroy, and the recycler in onDestroyView.
 */
package com.daldario.cloud.ui.fragments

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.daldario.cloud.core.utils.Event
import com.daldario.cloud.core.utils.EventListener
import com.daldario.cloud.integration.core.StateEvent
import com.daldario.cloud.integration.messenger.translations.TranslationsKeys
import com.daldario.cloud.ui.adapter.ChatViewAdapter
import com.daldario.cloud.ui.components.ChatComponent
import com.daldario.cloud.ui.components.SessionExpirationComponent
import com.daldario.cloud.ui.components.addView
import com.daldario.cloud.ui.databinding.FragmentNrconversationBinding
import com.daldario.cloud.ui.services.CameraLauncher
import com.daldario.cloud.ui.services.CameraLauncherService
import com.daldario.cloud.ui.services.DocumentPicker
import com.daldario.cloud.ui.services.DocumentPickerService
import com.daldario.cloud.ui.services.MediaPicker
import com.daldario.cloud.ui.services.MediaPickerService
import com.daldario.cloud.ui.services.PermissionsRequest
import com.daldario.cloud.ui.services.PermissionsRequestService
import com.daldario.cloud.ui.structure.LifecycleEvent
import com.daldario.cloud.ui.structure.configuration.ChatUIProvider
import com.daldario.cloud.ui.structure.configuration.ConfigurationRepository
import com.daldario.cloud.ui.structure.configuration.UIProvider
import com.daldario.cloud.ui.structure.elements.ChatElement
import com.daldario.cloud.ui.structure.elements.ChatElementFactory
import com.daldario.cloud.ui.structure.elements.ElementControllerFactory
import com.daldario.cloud.ui.structure.elements.StorableChatElement
import com.daldario.cloud.ui.structure.handlers.ChatDelegate
import com.daldario.cloud.ui.structure.handlers.ChatHandler
import com.daldario.cloud.ui.utils.RangeAction
import com.daldario.cloud.ui.utils.RecordList
import com.daldario.cloud.ui.utils.hideKeyboard
import com.daldario.cloud.ui.utils.removeViewFromParent
import com.daldario.cloud.ui.views.PortableCmpAdapter
import com.daldario.cloud.ui.views.PositionInChat
import com.daldario.cloud.ui.views.autocomplete.ChatInputComponent
import com.daldario.cloud.ui.views.autocomplete.ChatInputData
import java.lang.ref.SoftReference
import java.util.HashMap

/**
 * Also an EventListener, so state events pass through handleStateEvent before reaching the chat
 * handler.
 */
class NRConversationFragment :
    BoundFragment<FragmentNrconversationBinding>(null), EventListener {
    companion object {
        const val TAG_ChatFragment = "ChatFragment"
    }

    /**
     * Held softly, so get() may return null once the listener is collected; every call site uses a
     * safe call and skips the event then.
     */
    private var eventListener: SoftReference<EventListener>? = null

    private var chatHandler: ChatHandler? = null // null when chat is not created (or detached)
    /**
     * Created by getChatDelegate during construction and nulled in onDestroy; onViewCreated gets
     * the ChatViewModel from it.
     */
    internal var chatDelegate: ChatUIDelegate? = null
    /**
     * Created in initChatRecycler; its callback asks the view model for older history, and it is
     * destructed in onDestroy.
     */
    private var chatScrollHandler: ChatScrollHandler? = null
    private var chatRecycler: RecyclerView? = null
    private var chatAdapter: ChatViewAdapter? = null

    /**
     * True only after onChatReady has run; Idle, Chat_Window_Created and Chat_Window_Detached all
     * read as not loaded.
     */
    @Deprecated("Will be removed in a future release")
    val isLoaded get() = state == "Chat_Window_Loaded"

    private var state: String = "Idle"
    /**
     * Set in onCreateView, so the first onConfigurationChanged compares against the orientation
     * the view was built with.
     */
    private var currentOrientation = 0
    /**
     * Counts storage-ready elements received since the history pointer was set; only non-negative
     * values are advanced by onNewElements.
     */
    private var nextHistoryBlockPosition = 0

    /**
     * The LoadingCmp entry lives for the whole fragment instance, while every other entry is
     * rebuilt per view, because their views belong to one view hierarchy.
     */
    internal val chatCmps: MutableMap<String, ChatComponent<*>> = HashMap()

    private var chatViewModel: ChatViewModel? = null
    private var activeConfiguration: ConfigurationRepository<*>? = null
    private var activeChatUIProvider: ChatUIProvider? = null

    internal var documentPicker: DocumentPicker? = null
    internal var mediaPicker: MediaPicker? = null
    internal var cameraLauncher: CameraLauncher? = null
    private lateinit var permissionsRequest: PermissionsRequest

    /**
     * Runs at construction, so the delegate exists before attach. LoadingCmp drives only the
     * adapter's loading row at position 0 and owns no view.
     */
    init {
        getChatDelegate()

        chatCmps["LoadingCmp"] = object : ChatComponent<Boolean> {
            override fun enable(enable: Boolean) {
                showLoading(enable, 0)
            }

            override fun clear() {
                showLoading(false, 0)
            }
        }
    }

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ) = FragmentNrconversationBinding.inflate(inflater, container, false)

    @Deprecated("Will be removed in a future release")
    fun setEventListener(listener: EventListener?) {
        // Even a null listener is wrapped, giving a reference whose get() returns null.
        eventListener = SoftReference(listener)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // On rotation, the adapter refresh is posted starting from the first visible item; this
        // requires the recycler and its LinearLayoutManager to be set.
        if (newConfig.orientation != currentOrientation) {
            val layoutManager = chatRecycler!!.layoutManager as LinearLayoutManager?
            val firstPosition = layoutManager!!.findFirstVisibleItemPosition()

            refresh(firstPosition)
            currentOrientation = newConfig.orientation
        }
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Registered on the activity lifecycle. justCreated suppresses the foreground event for the
     * first onStart after creation, so only returns from background are reported.
     */
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        private var justCreated = false

        override fun onCreate(owner: LifecycleOwner) {
            super.onCreate(owner)
            justCreated = true
        }

        override fun onStart(owner: LifecycleOwner) {
            super.onStart(owner)

            if (!justCreated) {
                eventListener?.get()?.handleEvent(
                    "state", LifecycleEvent("ACTIVITY_COMES_FOREGROUND")
                )
            }
            justCreated = false
        }

        override fun onStop(owner: LifecycleOwner) {
            super.onStop(owner)

            // A finishing activity does not report going to the background.
            if (!requireActivity().isFinishing) {
                eventListener?.get()?.handleEvent(
                    "state", LifecycleEvent("ACTIVITY_GOES_BACKGROUND")
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observes the activity rather than this fragment; the matching removeObserver is in
        // onDestroy.
        requireActivity().lifecycle.addObserver(lifecycleObserver)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Log.v(TAG_ChatFragment, "onCreateView:")

        // Clears and drops every component except LoadingCmp, since their views were attached to
        // the previous view; the next updateCmp recreates them.
        chatCmps.filterKeys { it != "LoadingCmp" }.values.forEach { it.clear() }
        chatCmps.keys.retainAll(setOf("LoadingCmp"))

        val view = super.onCreateView(inflater, container, savedInstanceState)

        currentOrientation = resources.configuration.orientation

        initChatRecycler()

        return view
    }

    /**
     * Example: with the pointer at 5, a put of three elements of which two are storage-ready moves
     * it to 7. Only a single new element scrolls the list to its position.
     */
    private fun onNewElements(end: Int, elements: List<ChatElement>) {
        if (nextHistoryBlockPosition >= 0) { // need to increment index according to history pointer as new responses are arriving
            nextHistoryBlockPosition += elements.filter { it is StorableChatElement && it.isStorageReady }.size
        }

        val gotSingle = (elements.size == 1)
        if (gotSingle) {
            chatScrollHandler?.scrollTo(end, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every later step here uses the view model with !!, so the delegate must return one.
        this.chatViewModel = this.chatDelegate?.getViewModel(ChatViewModel::class.java)

        Log.v(TAG_ChatFragment, "Register observer for configuration on ChatViewModel $chatViewModel")

        val vlo = viewLifecycleOwner

        // All observers are tied to the view lifecycle owner, so they stop with the view.
        chatViewModel!!.observeActiveConfiguration(vlo, configurationObserver)
        chatViewModel!!.manageScopeConfigurationChanges(vlo)

        // The chat observer is registered from the repository-change callback, so it follows
        // whichever repository is current.
        chatViewModel!!.observeRepositoryChanges(vlo) {
            chatViewModel!!.observeChatChanges(vlo, chatObserver)
        }

        // Chat_Window_Created goes only to the chat handler, not to the soft listener.
        state = "Chat_Window_Created"
        chatHandler?.handleEvent("state", StateEvent(state))

        if (activeChatUIProvider != null) { //configurationObserver was triggered before view created - refresh UI
            refreshView()
        }
    }

    /**
     * Stores the repository and its UI provider, then rebuilds background and adapter. If this
     * fires before onViewCreated, onViewCreated calls refreshView again.
     */
    private val configurationObserver = Observer { configurationRepository: ConfigurationRepository<*>? ->
        activeConfiguration = configurationRepository
        assert(activeConfiguration != null)
        activeChatUIProvider = activeConfiguration!!.safeUiConfiguration
        refreshView()
    }

    /**
     * Set by the chat observer when a noChange record arrives while paused and the adapter differs
     * from the data; consumed and reset by onResume.
     */
    private var resumedWithNewElements: Boolean = false

    private val chatObserver = Observer { chatElements: RecordList<ChatElement> ->
        if (chatAdapter == null) return@Observer

        // A list without an action record is handled as noChange. Example: a put covering 4..6
        // gives rangeLength 3, and onNewElements receives subList(4, 7), three elements.
        val action = chatElements.lastActionRecord ?: RangeAction("noChange", -1)
        val startPosition = action.value.start
        val stopPosition = action.value.endInclusive
        val rangeLength = stopPosition - startPosition + 1

        Log.v(TAG_ChatFragment, "ChatRepository:onChanged: got $action, rangeLength = $rangeLength")

        // The one-argument overload targets the row after the last item.
        showLoading(false) // remove loading element
        // While paused, the diff is taken before amend, so it compares the adapter's old contents
        // with the new list; while resumed, affected is empty.
        val affected =
            if (!isResumed) chatAdapter?.let { with(ChatViewAdapter) { it.diffFromElements(chatElements) } }!!.toMutableList()
            else mutableListOf()

        // Order matters: data first, then grouping recomputed around stopPosition, then the
        // adapter is notified of the changed range.
        chatAdapter?.amend(chatElements)
        chatAdapter?.resolveGrouping(action.action, stopPosition, isChatHumanized = ChatElementFactory.humanizeEnabled)
        chatAdapter?.notifyForAction(action.action, startPosition, stopPosition)

        when (action.action) {
            "put" -> onNewElements(stopPosition, chatElements.subList(startPosition, stopPosition + 1))

            "noChange" -> {
                // When resumed, affected is empty, so this also clears any earlier flag.
                resumedWithNewElements = affected.isNotEmpty()
            }

            else -> {}
        }
    }

    /**
     * Paused updates skipped per-item grouping, so all grouping is recomputed, the whole list is
     * redrawn and the list is scrolled to the bottom.
     */
    public override fun onResume() {
        super.onResume()
        if (!resumedWithNewElements) return
        chatAdapter?.let {
            Log.v(TAG_ChatFragment, "onResume: new elements arrived while paused, refreshing chat UI")
            it.resolveGroupingAll(ChatElementFactory.humanizeEnabled)
            it.notifyDataSetChanged()
            chatScrollHandler?.bottomScrollRunnable?.run()
        }
        resumedWithNewElements = false
    }

    /**
     * Each picker reads chatHandler through a lambda, so it sees a handler set or cleared after
     * attach. The camera launcher shares the permissions service.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        eventListener?.get()?.handleEvent("state", StateEvent("Chat_Window_Attached_Context", context))

        documentPicker = DocumentPickerService(this) { chatHandler }
        mediaPicker = MediaPickerService(this) { chatHandler }
        permissionsRequest = PermissionsRequestService(this, context)
        cameraLauncher = CameraLauncherService(this, { chatHandler }, permissionsRequest)
    }

    /**
     * Detaches listeners and adapter from the recycler. chatAdapter itself survives until
     * onDestroy, so createChatAdapter can hand it to the next adapter.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        chatRecycler?.let {
            it.clearOnScrollListeners()
            it.clearOnChildAttachStateChangeListeners()
            it.adapter = null
        }

        chatRecycler = null
    }

    override fun onDestroy() {
        Log.v(TAG_ChatFragment, ":onDestroy: ${requireActivity().isFinishing}")

        state = "Chat_Window_Detached"

        // The detached event is sent before the reference is cleared, so the listener hears it
        // once.
        eventListener?.let { ref ->
            ref.get()?.handleEvent("state", StateEvent("Chat_Window_Detached"))
            ref.clear()
        }
        eventListener = null

        // Both observers are removed explicitly because they were registered outside this
        // fragment's own lifecycle calls.
        chatViewModel?.let { vm ->
            vm.removeConfigurationObserver(configurationObserver)
            vm.removeChatObserver(chatObserver)
        }

        chatScrollHandler?.let {
            it.destruct()
            chatScrollHandler = null
        }

        chatAdapter = null

        // Clears each component before emptying the map, including LoadingCmp.
        chatCmps.values.forEach { it.clear() }
        chatCmps.clear()

        chatHandler = null
        chatDelegate = null
        activeChatUIProvider = null

        documentPicker = null
        mediaPicker = null
        cameraLauncher = null

        // Matches the addObserver in onCreate, so the activity does not keep calling this fragment
        // after it is destroyed.
        requireActivity().lifecycle.removeObserver(lifecycleObserver)

        super.onDestroy()
        Log.v(TAG_ChatFragment, ":onDestroy: 2")
    }

    /**
     * Removal, a finishing activity or a lost context counts as the conversation ending.
     * Otherwise, components are only paused so they can resume with the view.
     */
    override fun onStop() {
        val ctx = activity
        val currentCtx = context
        val isFinishing = isRemoving || ctx?.isFinishing == true || currentCtx == null
        Log.v(TAG_ChatFragment, "onStop1 isFinishing = $isFinishing")
        if (!isFinishing) {
            chatCmps.values.forEach { cmp -> cmp.pause() }
        } else { // consider conversation ended
            // checkNotNull throws when the context is gone, which is one of the cases that selects
            // this branch.
            checkNotNull(currentCtx).hideKeyboard(view)
            state = "Idle"
            chatViewModel?.removeConfigurationObserver(configurationObserver)
        }
        super.onStop()
    }

    @Deprecated("Not for external use. Public access will be removed in 3.0.0.")
    override fun handleEvent(name: String, event: Event) {
        if (name == "state") {
            if (!handleStateEvent(event)) chatHandler?.handleEvent(name, event)
        } else {
            chatHandler?.handleEvent(name, event)
        }
    }

    /**
     * Returns true only for an Idle StateEvent, after disabling input (creating the input
     * component if missing) and dropping the handler. Non-StateEvents are logged and return false,
     * so they are still forwarded.
     */
    private fun handleStateEvent(event: Event): Boolean {
        if (event !is StateEvent) {
            Log.w(TAG_ChatFragment, "handleEvent: unexpected event type.")
        } else if (event.type == "Idle") {
            val data = ChatInputData()
            data.inputEnabled = false
            updateCmp("chatInputCmp", data)

            setChatHandler(null)

            return true
        }

        return false
    }

    /**
     * Returns without a recycler when there is no context, leaving chatRecycler and
     * chatScrollHandler unset.
     */
    private fun initChatRecycler() {
        val ctx = context
        if (ctx == null) {
            Log.e(TAG_ChatFragment, "initChatRecycler: called while context is null")
            return
        }

        chatRecycler = binding.chatRecyclerView
        val chatLayoutManager = ChatLayoutManager(ctx)
        // Stacks from the end, so a short conversation sits at the bottom like a chat.
        chatLayoutManager.stackFromEnd = true
        chatRecycler?.let {
            it.layoutManager = chatLayoutManager
            chatLayoutManager.attachedToRecycler(it)
        }

        setChatRecyclerItemAnimator()

        chatRecycler?.setHasFixedSize(false)
        // The scroll handler's callback is how older history gets loaded when scrolling toward the
        // top.
        chatScrollHandler = ChatScrollHandler(chatRecycler!!) {
            Log.d(TAG_ChatFragment, "ItemsLoader:loadNext: request loading chat data")
            chatViewModel?.loadPrecedingChatData()
        }
    }

    /**
     * Called from the configuration observer and from onViewCreated; both steps depend on
     * activeChatUIProvider.
     */
    internal fun refreshView() {
        setChatBackground()
        initiateRecyclerUI()
    }

    private fun setChatBackground() {
        activeChatUIProvider?.chatBackground?.let {
            binding.fragmentConversationBackground.setImageDrawable(it)
        }
    }

    /**
     * Needs both the UI provider and view model, otherwise it logs and does nothing. It rebuilds
     * the adapter and attaches the fast scroller. On the first successful run, it marks the chat
     * loaded.
     */
    private fun initiateRecyclerUI() {
        Log.v(TAG_ChatFragment, "refreshRecyclerUI:")
        val ctx = requireContext()

        val safeChatUIProvider = activeChatUIProvider
        if (safeChatUIProvider == null) {
            Log.w(TAG_ChatFragment, "ChatUIProvider is null. View can't be initialized!")
            return
        }
        if (chatViewModel == null) {
            Log.w(TAG_ChatFragment, "ChatViewModel is null. View can't be initialized!")
            return
        }

        // Hides the loading row on the outgoing adapter before it is passed into its replacement.
        chatAdapter?.updateLoading(false)

        createChatAdapter(chatViewModel!!.elementControllerFactory)
        chatRecycler?.adapter = chatAdapter

        val scrollerView = safeChatUIProvider.fastScrollUIProvider
        val containerView = getContainerView(true)

        // enabled is compared with true because it may be null, and null counts as disabled.
        if ((scrollerView.uiConfig.enabled == true) && (containerView != null)) {
            chatScrollHandler?.attachScrollerView(
                containerView,
                scrollerView.overrideFactory.create(ctx, view as ViewGroup),
                scrollerView.uiConfig,
                activeConfiguration?.chatSettings?.branding?.get(TranslationsKeys.scrollToTheBottom.toString())
            )
        }
        if (!isLoaded) {
            Log.d("history", "firstLoad, from 0")
            onChatReady()
        }
    }

    /**
     * A previous adapter is passed to the new one along with the new element factory. The current
     * chat data is then loaded into the new adapter.
     */
    private fun createChatAdapter(elementControllerFactory: ElementControllerFactory) {
        //if an adapter already exists, pass it to the newly created ChatViewAdapter
        chatAdapter = if (chatAdapter != null) {
            ChatViewAdapter(chatAdapter!!, elementControllerFactory)
        } else {
            ChatViewAdapter(elementControllerFactory)
        }

        chatViewModel?.getChatData()?.let {
            chatAdapter?.amend(it)
        }
    }

    /**
     * Change animations and zero durations stop rows flashing when updated; only a
     * SimpleItemAnimator is adjusted.
     */
    private fun setChatRecyclerItemAnimator() {
        val recyclerItemAnimator = chatRecycler?.itemAnimator
        if (recyclerItemAnimator is SimpleItemAnimator) {
            recyclerItemAnimator.supportsChangeAnimations = false
            recyclerItemAnimator.removeDuration = 0
            recyclerItemAnimator.changeDuration = 0 // disable blinking
            recyclerItemAnimator.moveDuration = 0
        }
    }

    /**
     * Posted so the refresh runs after the recycler handles the configuration change.
     */
    private fun refresh(@Suppress("SameParameterValue") from: Int) {
        Log.v(TAG_ChatFragment, "refresh:")
        chatAdapter?.let { adapter ->
            chatRecycler?.post { adapter.refresh(from) }
        }
    }

    /**
     * Updates only on an actual change, avoiding repeated adapter notifications; without an
     * adapter nothing happens.
     */
    private fun showLoading(show: Boolean, position: Int) {
        if (chatAdapter == null) return
        if (chatAdapter!!.loading != show) chatAdapter!!.updateLoading(show, position)
    }

    private fun showLoading(show: Boolean) {
        if (chatAdapter == null) return
        showLoading(show, chatAdapter!!.itemCount)
    }

    private fun onChatReady() {
        Log.v(TAG_ChatFragment, "onChatReady:")
        state = "Chat_Window_Loaded"
        // If the view model or repository is missing, the comparison is null == 0, so empty is
        // false.
        val empty = chatViewModel?.chatRepository?.liveChatData?.size == 0
        val event = StateEvent("Chat_Window_Loaded", empty)

        // The loaded event goes to the chat handler when one is set, and to the soft listener
        // otherwise, never both.
        if (chatHandler != null) {
            chatHandler?.handleEvent("state", event)
        } else {
            eventListener?.get()?.handleEvent("state", event)
        }
    }

    /**
     * Lazily creates the delegate once; later calls return the same instance until onDestroy nulls
     * it.
     */
    private fun getChatDelegate(): ChatDelegate {
        if (chatDelegate == null) chatDelegate = ChatUIDelegate(this)
        return chatDelegate!!
    }

    internal fun setChatHandler(chatHandler: ChatHandler?) {
        this.chatHandler = chatHandler
    }

    /**
     * onlyHide keeps the component registered and merely disabled. Otherwise a component with a
     * view is detached and unregistered; one without a view is cleared but stays in the map.
     */
    internal fun removeCmp(cmpType: String, onlyHide: Boolean) {
        val cmp = chatCmps[cmpType]
        if (cmp != null) {
            if (onlyHide) {
                cmp.enable(false)
            } else {
                if (cmp.view != null) {
                    cmp.view?.removeViewFromParent()
                    chatCmps.remove(cmpType)
                }
                cmp.clear()
            }
        }
    }

    /**
     * Creates the component on first use and registers it. An unknown type, or missing context or
     * UI provider, logs and returns. Null data enables without an update.
     */
    internal fun updateCmp(cmpType: String, cmpData: Any?) {
        val cmp = chatCmps[cmpType] ?: run {
            createCmp(cmpType)?.also { chatCmps[cmpType] = it }
                ?: run {
                    Log.w(TAG_ChatFragment, "got enabling of not supported component: $cmpType")
                    return
                }
        }

        cmp.enable(true)
        @Suppress("UNCHECKED_CAST")
        if (cmpData != null) (cmp as ChatComponent<Any>).update(cmpData)
    }

    /**
     * Spinner and no-chat components go on the fragment root, input, session notice and bottom
     * button on the conversation container, and the typing indicator on a container chosen by its
     * position.
     */
    private fun createCmp(cmpType: String): ChatComponent<*>? {
        val ctx = context
        if (ctx == null) {
            Log.e(
                TAG_ChatFragment,
                "!!! failed to create $cmpType component, Context is not available."
            )
            return null
        }
        val safeChatUIProvider = activeChatUIProvider ?: return null
        return when (cmpType) {
            "ProgressSpinnerCmp" -> safeChatUIProvider.progressSpinnerUIProvider.let {
                attachCmp(getContainerView(), it.overrideFactory.create(ctx))
            }

            "NoAvailableChatCmp" -> safeChatUIProvider.noAvailableChatUIProvider.let {
                attachCmp(
                    getContainerView(), it.overrideFactory.create(ctx)
                )
            }

            "chatInputCmp" -> safeChatUIProvider.chatInputUIProvider.let {
                val containerView = getContainerView(false)
                // Records the root height in the input's config before its view is created.
                it.uiConfig.conversationFragmentHeight = containerView?.rootView?.height

                val chatInputView = it.overrideFactory.create(ctx).apply {
                    sendCmpFactory = it.sendCmpUIProvider.overrideFactory
                    filePreviewCardCmpFactory = it.filePreviewCardUIProvider.overrideFactory
                }
                val ci = ChatInputComponent(
                    chatInputView,
                    this
                )
                attachCmp(containerView, ci)
            }

            "sessionExpirationNoticeCmp" -> attachCmp(
                getContainerView(false),
                SessionExpirationComponent(
                    ctx
                )
            )

            "liveTypingCmp" -> attachCmpToChat(
                safeChatUIProvider.typingUIProvider.create(
                    ctx
                ),
                safeChatUIProvider.typingUIProvider
            )

            "chatBottomButton" -> attachCmp(
                getContainerView(false),
                safeChatUIProvider.conversationDisconnectUIProvider.overrideFactory.create(ctx)
            )

            else -> null
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun attachCmpToChat(adapter: PortableCmpAdapter<*>, uiProvider: UIProvider<*, *, *>): ChatComponent<*>? {
        // Floating components go into floatingCmp, others into conversationContainer. The
        // provider's configure runs even when no container exists and nothing was attached.
        val container = getContainerView(adapter.positionInChat == PositionInChat.Floating)
        val cmp: ChatComponent<*>? = if (container == null) null else attachCmp(container, adapter)
        (uiProvider.configure as (PortableCmpAdapter<Any>) -> Unit).invoke(adapter as PortableCmpAdapter<Any>)
        return cmp
    }

    /**
     * Returns the fragment's root as a ViewGroup only while both view and context exist; otherwise
     * it warns and returns null.
     */
    private fun getContainerView(): ViewGroup? {
        if (view != null && context != null) {
            return view as ViewGroup?
        }
        Log.w(
            TAG_ChatFragment,
            "Fragment view or context is null, can't create get fragment container view."
        )
        return null
    }

    /**
     * Picks a child container from the binding only when the root check passes.
     */
    private fun getContainerView(forFloating: Boolean): ViewGroup? {
        val containerView = getContainerView()
        return containerView?.let {
            if (forFloating) {
                binding.floatingCmp
            } else {
                binding.conversationContainer
            }
        }
    }

    //  attach the wrapper and show actual adapter
    private fun <T : ChatComponent<*>> attachCmp(container: ViewGroup?, adapter: T): T {
        // With a null container the component stays unattached but is still returned, so callers
        // such as updateCmp store it anyway.
        if (container != null) {
            container.addView(adapter)
        }
        return adapter
    }
}
