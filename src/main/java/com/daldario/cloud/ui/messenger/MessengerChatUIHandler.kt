/*
 * Connects a messaging engine to the chat screen: it receives engine callbacks (state changes,
 * arriving messages, status changes, attachment and session events) and turns them into chat
 * elements, components shown through the chat delegate, and accessibility announcements. User
 * actions come back through handleEvent, which routes them to the engine, to attachment opening
 * and upload, or to time-slot and quick-reply handling. History pages arrive from the chat data
 * producer in onChatDataResponse and are rewritten before they are injected. The mutable state
 * shared across these paths is the pending file attachment with its preview LiveData, the active
 * language, the session duration, the background flag and the visible bottom button. startChat
 * must run first so the engine has this handler as its listener before it is prepared.
 */
package com.daldario.cloud.ui.messenger

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.util.Log
import android.view.accessibility.AccessibilityManager
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import com.daldario.cloud.core.model.ChatStatement
import com.daldario.cloud.core.model.DividedSystemStatement
import com.daldario.cloud.core.model.QuickReplyOption
import com.daldario.cloud.core.model.StatusError
import com.daldario.cloud.core.model.StatusOk
import com.daldario.cloud.core.model.StatusPending
import com.daldario.cloud.core.model.SystemStatement
import com.daldario.cloud.core.utils.Event
import com.daldario.cloud.core.utils.NRError
import com.daldario.cloud.integration.core.AccountInfo
import com.daldario.cloud.integration.core.AttachmentStatement
import com.daldario.cloud.integration.core.ChatListener
import com.daldario.cloud.integration.core.ConversationAutostartEventStatement
import com.daldario.cloud.integration.core.ConversationDisconnectEventStatement
import com.daldario.cloud.integration.core.EndedReason
import com.daldario.cloud.integration.core.ErrorEvent
import com.daldario.cloud.integration.core.FileAttachEventData
import com.daldario.cloud.integration.core.IncomingElementEvent
import com.daldario.cloud.integration.core.IncomingStatement
import com.daldario.cloud.integration.core.OutgoingAttachmentStatement
import com.daldario.cloud.integration.core.OutgoingStatement
import com.daldario.cloud.integration.core.PermissionsDialogEvent
import com.daldario.cloud.integration.core.QuickReplyIncomingStatement
import com.daldario.cloud.integration.core.QuickReplyOutgoingStatement
import com.daldario.cloud.integration.core.StateEvent
import com.daldario.cloud.integration.core.TimeSlotConfirmationStatement
import com.daldario.cloud.integration.core.TimeSlotPickerStatement
import com.daldario.cloud.integration.core.UnavailableEvent
import com.daldario.cloud.integration.core.UserEvent
import com.daldario.cloud.integration.core.configuration.ChatSettings
import com.daldario.cloud.integration.core.history.ChatDataProducer
import com.daldario.cloud.integration.core.history.ChatDataRequest
import com.daldario.cloud.integration.messenger.InternalError
import com.daldario.cloud.integration.messenger.MessageConfig
import com.daldario.cloud.integration.messenger.MessengerAccount
import com.daldario.cloud.integration.messenger.MessengerEngine
import com.daldario.cloud.integration.messenger.MessengerSettings
import com.daldario.cloud.integration.messenger.MessengerUIConfig
import com.daldario.cloud.integration.messenger.StateEventData
import com.daldario.cloud.integration.messenger.attachment.AttachmentFetcher
import com.daldario.cloud.integration.messenger.attachment.DefaultAttachmentFetcher
import com.daldario.cloud.integration.messenger.attachment.DownloadStatus
import com.daldario.cloud.integration.messenger.attachment.DownloadableFile
import com.daldario.cloud.integration.messenger.attachment.FileType
import com.daldario.cloud.integration.messenger.attachment.UploadStatus
import com.daldario.cloud.integration.messenger.attachment.UploadableFile
import com.daldario.cloud.integration.messenger.isReasonToFetchLatest
import com.daldario.cloud.integration.messenger.translations.TranslationsKeys
import com.daldario.cloud.integration.messenger.translations.TranslationsLocaleParser
import com.daldario.cloud.integration.utils.specifyMimeType
import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.accessibility.AccessibilityAnnouncementManager
import com.daldario.cloud.ui.accessibility.AnnouncementEvent
import com.daldario.cloud.ui.adapter.LocalizedDatestampFormatFactory
import com.daldario.cloud.ui.services.AlertDialogService
import com.daldario.cloud.ui.services.AttachmentSelector
import com.daldario.cloud.ui.services.AttachmentSelectorService
import com.daldario.cloud.ui.structure.LifecycleEvent
import com.daldario.cloud.ui.structure.configuration.ChatUIProvider
import com.daldario.cloud.ui.structure.configuration.ConfigurationRepository
import com.daldario.cloud.ui.structure.configuration.CustomViewConfig
import com.daldario.cloud.ui.structure.configuration.ProgressSpinnerConfig
import com.daldario.cloud.ui.structure.configuration.StyleConfig
import com.daldario.cloud.ui.structure.configuration.SystemMessageConfig
import com.daldario.cloud.ui.structure.configuration.TimeSlotPickerUIProvider
import com.daldario.cloud.ui.structure.configuration.TimestampConfig
import com.daldario.cloud.ui.structure.configuration.TimestampStyle
import com.daldario.cloud.ui.structure.controller.ChatAvailability
import com.daldario.cloud.ui.structure.elements.ChatElement
import com.daldario.cloud.ui.structure.elements.ChatElementFactory
import com.daldario.cloud.ui.structure.elements.ContentChatElement
import com.daldario.cloud.ui.structure.elements.DividedSystemChatElement
import com.daldario.cloud.ui.structure.elements.LocalChatElement
import com.daldario.cloud.ui.structure.elements.QuickReplyChatElement
import com.daldario.cloud.ui.structure.elements.StructuredInputElement
import com.daldario.cloud.ui.structure.elements.TimeSlotConfirmationChatElement
import com.daldario.cloud.ui.structure.elements.TimeSlotPickerChatElement
import com.daldario.cloud.ui.structure.handlers.ChatDelegate
import com.daldario.cloud.ui.structure.handlers.LiveChatUIHandler
import com.daldario.cloud.ui.structure.providers.CustomFileProvider
import com.daldario.cloud.ui.structure.providers.DefaultTranslationProvider
import com.daldario.cloud.ui.utils.CameraUtils
import com.daldario.cloud.ui.utils.DefaultFileCacher
import com.daldario.cloud.ui.utils.FileCacher
import com.daldario.cloud.ui.utils.applyTint
import com.daldario.cloud.ui.utils.formatWithDuration
import com.daldario.cloud.ui.utils.getByteArray
import com.daldario.cloud.ui.utils.getDeviceLanguage
import com.daldario.cloud.ui.utils.getFileName
import com.daldario.cloud.ui.utils.getIntColor
import com.daldario.cloud.ui.utils.runMain
import com.daldario.cloud.ui.utils.toLocalizedSpannable
import com.daldario.cloud.ui.viewholder.timeslotpicker.TimeSlotPickerSubmitEventData
import com.daldario.cloud.ui.views.ChatBottomButtonViewData
import com.daldario.cloud.ui.views.NoAvailableChatViewData
import com.daldario.cloud.ui.views.SessionExpirationViewData
import com.daldario.cloud.ui.views.TypingViewData
import com.daldario.cloud.ui.views.adapters.BasicUIAdapter
import com.daldario.cloud.ui.views.adapters.BubbleContentUIAdapter
import com.daldario.cloud.ui.views.autocomplete.ChatInputData
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * Manages UI interactions and events of a Messenger chat.
 */
class MessengerChatUIHandler internal constructor(
    context: Context,
    override var engine: MessengerEngine,
    override val chatDataProducer: ChatDataProducer = ChatDataProducer.Default(),
    private val attachmentFetcher: AttachmentFetcher =
        DefaultAttachmentFetcher(refreshAttachment = { engine.refreshAttachmentUrl(it) }),
    private val attachmentOpener: ExternalAppAttachmentOpener = ExternalAppAttachmentOpener(context),
    private val fileCacher: FileCacher = DefaultFileCacher(context),
    private var attachmentSelector: AttachmentSelector = AttachmentSelectorService()
) : LiveChatUIHandler(context), ChatListener {

    // Locale taken from the settings in adaptConfig; it stays null until settings carry a
    // language, and callers then fall back to the device language.
    private var activeLanguage: Locale? = null
    // Preview state of the file being attached; it is handed to the chat input as
    // filePreviewCardData, so writing it updates the preview card, and it is only ever written on
    // the main dispatcher.
    private val filePreviewData = MutableLiveData<UploadableFile?>()
    // The single attachment the user is preparing to send; it is created by attachFile, given its
    // engine id in onAttachmentAdded, and consumed or cleared by onSend, detachFile and the end or
    // clear paths.
    private var fileAttachment: UploadableFile? = null
    // Assigned once in the init block, because it needs the accessibility system service from the
    // context.
    private var announcementManager: AccessibilityAnnouncementManager

    /**
     * Session duration in seconds, null until received via [onSessionDurationReceived].
     */
    private var sessionDurationSeconds: Long? = null

    // Answers translation lookups from branding, using the enum constant's name as the branding
    // key, so every component given this provider shares the same texts.
    private val translationProvider = object : DefaultTranslationProvider() {
        // No fallback here; whatever getBranding returns for an unknown key is passed through
        // unchanged.
        override fun translate(key: TranslationsKeys): String {
            return getBranding(key.name)
        }

        override fun translate(key: TranslationsKeys, fallback: String): String {
            return getBranding(key.name, fallback)
        }

        // The Int fallback is a string resource id, resolved from the context before it is used as
        // the branding fallback.
        override fun translate(key: TranslationsKeys, fallback: Int): String {
            return getBranding(key.name, context.getString(fallback))
        }
    }

    // Shows the camera permission dialog requested through a PermissionsDialogEvent.
    private var alertDialogService: AlertDialogService = AlertDialogService(context, translationProvider)

    /**
     * Tracks whether the app has been moved to background.
     * While set, the "Ended" state does not update the UI.
     */
    private var isAppMovedToBackground: Boolean = false

    /**
     * The bottom button currently shown, if any.
     */
    private var activeBottomButtonData: ChatBottomButtonViewData? = null

    // A signal with no replay and one slot of extra buffer that drops the oldest value, so emit
    // never suspends; several signals sent close together collapse into one, and a signal sent
    // while nothing collects it is lost.
    private val _dismissOpenTimeSlotPickers = MutableSharedFlow<Unit>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    // Read-only view handed to the time slot picker UI provider in adaptConfig, which uses it to
    // close picker dialogs that are still open.
    internal val dismissOpenTimeSlotPickers: SharedFlow<Unit> = _dismissOpenTimeSlotPickers.asSharedFlow()

    // Runs before configurationRepository is assigned, so nothing here reads the repository.
    init {
        // The producer reports history pages and single new statements through these two
        // callbacks, which makes this handler the only consumer of its results.
        chatDataProducer.onChatDataResponse = this::onChatDataResponse
        chatDataProducer.onChatStatementAdded = this::onChatStatementAdded
        // Replaces the selector given to the constructor with one that shares the translation
        // provider and reads chatDelegate through a lambda, so it sees the delegate present when a
        // selection is made rather than the one present now.
        attachmentSelector = AttachmentSelectorService(
            translationProvider = translationProvider,
            chatDelegateProvider = { chatDelegate },
            hasCameraAvailable = CameraUtils.isCameraAvailable(context)
        )
        // The cast assumes the context returns an AccessibilityManager for this service name.
        val accessibilityManager =
            context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        announcementManager = AccessibilityAnnouncementManager(accessibilityManager, translationProvider)
    }

    // Assigned after the init block, so init must not read the repository. The UI gets it once the
    // window is created (updateConfigurationOnUI on Chat_Window_Created).
    override val configurationRepository: ConfigurationRepository<MessengerSettings> =
        initConfigurationRepository<MessengerSettings>(context)

    /**
     * Adapts the UI configuration provider based on the UI overrides of the current
     * [MessengerSettings]. Created lazily on first access.
     */
    internal val adaptConfiguration: (Context?, MessengerSettings, ChatUIProvider) -> Unit by lazy {
        // The lazy delegate creates a single UIConfigAdapter, and every later read returns the
        // same bound adaptConfig function.
        UIConfigAdapter()::adaptConfig
    }

    // Settings of any type other than MessengerSettings are ignored, and a null uiProvider leaves
    // the current UI configuration in place.
    override fun updateConfigurations(chatSettings: ChatSettings, uiProvider: ChatUIProvider?) {
        (chatSettings as? MessengerSettings)?.let { configurationRepository.chatSettings = it }
        uiProvider?.let { configurationRepository.uiConfiguration = it }
    }

    // Kept as a variable so the locale-to-language mapping can be swapped; startChat uses it to
    // set the account language from the device locale.
    internal var parseLocaleToSupportedLanguage: (Locale) -> String = {
        TranslationsLocaleParser().parse(it)
    }

    /**
     * UserEvent actions that are only handled while the conversation is active.
     */
    private val structuredInputActions = setOf(
        "quick_option_selection",
        "card_reply_selection",
        "time_slot_picker_submit"
    )

    // Delegates to the engine, so handleUserEvent sees the engine's current state each time it
    // checks.
    override val isActive: Boolean get() = engine.isActive

    // Builds the opening system message; the flag picks between two branding keys, and a known
    // session duration short enough is appended as a second sentence.
    private fun createStartUpMessage(wasChatInProgress: Boolean): SystemStatement {
        val startMessageKey = if (wasChatInProgress) {
            "conversationStartedMessage"
        } else {
            "startConversationMessage"
        }

        val baseMessage = getBranding(startMessageKey)
        val sessionExpirationFormat = getBranding("sessionExpirationMessage")

        // Append session duration message if duration is known and not exceeding max
        val messageWithDuration = sessionDurationSeconds?.let { durationSeconds ->
            if (durationSeconds <= MAX_DURATION_FOR_TTL_MESSAGE) {
                // Same language fallback as the expiration notice, so both texts are formatted for
                // one locale.
                val language = activeLanguage ?: getDeviceLanguage()
                val durationMessage = sessionExpirationFormat.formatWithDuration(durationSeconds, language)
                "$baseMessage $durationMessage"
            } else {
                baseMessage
            }
        } ?: baseMessage

        return SystemStatement(messageWithDuration)
    }

    // Only a MessengerAccount starts the engine; any other account type stops after the base class
    // call.
    override fun startChat(accountInfo: AccountInfo) {
        super.startChat(accountInfo)
        (accountInfo as? MessengerAccount)?.let { account ->
            chatRepository.loadPrecedingChatData = { loadPrecedingChatData() }
            // Registered before prepare, so any callback raised while the engine prepares reaches
            // this handler.
            engine.chatListener = this
            // The account language comes from the device locale, not from activeLanguage, which is
            // only set later when settings arrive.
            account.language = parseLocaleToSupportedLanguage(getDeviceLanguage())
            engine.prepare(account)
        }
    }

    override fun endChat(forceClose: Boolean) {
        engine.end(forceClose)
    }

    override fun logoutFromAuthenticatedSession() {
        engine.logoutFromAuthenticatedSession()
    }

    override fun clearConversation() {
        engine.clearConversation()
    }

    override fun reconnectChat() {
        engine.reconnect()
    }

    // Input is re-enabled with fresh ChatInputData before the engine is started again.
    override fun onResume() {
        super.onResume()
        enableChatInput(ChatInputData())
        engine.start()
    }

    // Tears down the repository first, then the base handler, then the engine and the fetcher, and
    // finally removes files cached for opening attachments.
    override fun destruct() {
        chatRepository.destruct()
        super.destruct()
        engine.destruct()
        attachmentFetcher.destruct()
        fileCacher.cleanUpCacheDirectory()
    }

    // Turns engine state names into UI changes; states with no branch are forwarded unchanged as
    // StateEvents.
    override fun stateChanged(prevState: String, state: String, data: Any?) {
        Log.d(TAG, "stateChanged: prevState = $prevState, state = $state, data = $data")

        when (state) {
            "Started" -> {
                // Missing or other data turns every flag false, so chatStarted neither clears the
                // repository nor shows a resume message.
                val startedData = data as? StateEventData.Started
                chatStarted(
                    startedData?.isNewSession ?: false,
                    startedData?.isAutoStartSession ?: false,
                    startedData?.isResumed ?: false
                )
            }
            "Ended" -> {
                // Done even in the background, so no picker dialog stays open over an ended
                // conversation.
                dismissOpenTimeSlotPickerDialogs()
                // Only disable UI if app is still in foreground.
                // If in background, user will see the updated state when they return.
                if (!isAppMovedToBackground) {
                    setStructuredInputsEnabled(false)
                    // Both reasons get the end divider, a start-new prompt and a button; the event
                    // sent out is renamed Ended_By_Operator but still carries the original reason.
                    if (data == EndedReason.Operator || data == EndedReason.SessionHasExpired) {
                        hideSessionExpirationNotice()
                        injectDividedSystemMessage(getBranding("conversationHasEnded"))
                        injectSystemMessage(getBranding("startNewConversation"))
                        announcementManager.announce(AnnouncementEvent.CONVERSATION_ENDED)
                        disableChatInput()
                        // The button shows the spinner and starts the engine again; the Started
                        // state then removes the spinner and button in chatStarted.
                        val startNewButtonViewData = ChatBottomButtonViewData(getBranding("startNew")) {
                            chatDelegate?.updateCmp("ProgressSpinnerCmp")
                            engine.start()
                        }
                        showChatBottomButton(startNewButtonViewData)
                        passStateEvent(StateEvent("Ended_By_Operator", data))
                    } else {
                        disableChatInput()
                        passStateEvent(StateEvent(state, data))
                    }
                }
                // The attachment reference is dropped whether the app is in the foreground or not,
                // before the engine is asked to detach.
                fileAttachment = null
                detachFile()
            }
            "Closed" -> {
                dismissOpenTimeSlotPickerDialogs()
                // Reasons without a branch here change nothing in this block and still reach the
                // detach step below.
                when(data) {
                    EndedReason.Operator -> {
                        injectDividedSystemMessage(getBranding("conversationHasEnded"))
                        disableChatInput()
                        setStructuredInputsEnabled(false)
                        // Resuming goes through an availability check first, see
                        // resumeConversation.
                        val resumeButtonViewData = ChatBottomButtonViewData(getBranding("resumeConversation")) {
                            resumeConversation()
                        }
                        showChatBottomButton(resumeButtonViewData)
                    }

                    EndedReason.SessionLimitReached,
                    EndedReason.Logout -> passStateEvent(state, data)

                    EndedReason.ConversationCleared -> conversationClearedSuccessfully(state, data)
                }

                // A cleared conversation already drops the attachment and its preview in
                // conversationClearedSuccessfully.
                if (data != EndedReason.ConversationCleared) {
                    detachFile()
                }
            }
            "Unavailable" -> {
                // Every Unavailable state is reported with the same fixed reason.
                handleUnavailableChat("Error")
            }
            "Reconnected" -> {
                // Structured inputs come back, and an upload that was cut off mid-way is restarted
                // from the bytes still held.
                setStructuredInputsEnabled(true)
                fileAttachment?.let {
                    // Only an upload still in progress is retried; finished or failed attachments
                    // are left as they are.
                    if (it.status == UploadStatus.UPLOADING) {
                        detachFile()
                        // Builds a new UploadableFile with UPLOADING status, so the preview shows
                        // progress again from the start.
                        attachFile(it.data, it.fileName)
                    }
                }
                passStateEvent(StateEvent(state, data))
            }
            else -> {
                passStateEvent(StateEvent(state, data))
            }
        }
    }

    // Launched in the handler scope because emit is a suspend call; with no collector the signal
    // is dropped.
    private fun dismissOpenTimeSlotPickerDialogs() {
        scope.launch {
            _dismissOpenTimeSlotPickers.emit(Unit)
        }
    }

    // The UI reset needs a delegate and runs on the main dispatcher, while the state event is
    // passed on whether a delegate exists or not.
    private fun conversationClearedSuccessfully(state: String, data: Any?) {
        chatDelegate?.let { cd ->
            cd.runMain(coroutineDispatcher, scope) {
                // Clears messages, the attachment and its preview before the empty-conversation
                // screen appears, so nothing from the cleared conversation stays visible.
                chatRepository.clear()
                fileAttachment = null
                clearFilePreview()
                showNoAvailableChatScreen(it, EndedReason.ConversationCleared)
            }
        }
        passStateEvent(state, data)
    }

    // Removes the spinner and bottom button so the full-screen message is the only blocking
    // component shown.
    private fun showNoAvailableChatScreen(chatDelegate: ChatDelegate, endedReason: EndedReason? = null) {
        chatDelegate.removeCmp("ProgressSpinnerCmp", false)
        chatDelegate.removeCmp("chatBottomButton", false)
        chatDelegate.updateCmp("NoAvailableChatCmp", NoAvailableChatViewData(
            labelText = getBranding("startNewConversation"),
            buttonText = getBranding("startNew"),
        ) {
            chatDelegate.removeCmp("NoAvailableChatCmp", false)
            chatDelegate.updateCmp("ProgressSpinnerCmp")
            // A cleared conversation is brought back with reconnect; any other case, such as an
            // authentication error, starts a new chat with the engine's account.
            if (endedReason == EndedReason.ConversationCleared) {
                engine.reconnect()
            } else {
                startChat(engine.account)
            }
        })
    }

    // The button is removed before the check, so while the check runs no button is shown.
    private fun resumeConversation() {
        removeChatBottomButtonComponent()
        engine.let { messengerEngine ->
            ChatAvailability.checkAvailability(messengerEngine.account) {
                if (it.isAvailable) {
                    messengerEngine.start()
                } else {
                    // On an unavailable result the button is not brought back; only the
                    // Unavailable state is sent out.
                    passStateEvent("Unavailable")
                }
            }
        }
    }

    private fun injectDividedSystemMessage(message: String) {
        injectElement(DividedSystemChatElement(message))
    }

    // Remembers the button so handleLifecycleEvent can swap it for the spinner when the app
    // returns to the foreground.
    private fun showChatBottomButton(data: ChatBottomButtonViewData) {
        activeBottomButtonData = data
        // The delegate can be null at this point, so the component calls are null-safe and simply
        // do nothing without one.
        chatDelegate.runMain(coroutineDispatcher, scope) {
            it?.removeCmp("ProgressSpinnerCmp", false)
            it?.updateCmp("chatBottomButton", data)
        }
    }

    /**
     * Shows full-screen loading spinner and removes the bottom button.
     * Used when app comes back to foreground with an active bottom button.
     */
    private fun showFullScreenLoading() {
        // Clearing the remembered button keeps a later foreground return from running this swap
        // again.
        activeBottomButtonData = null
        chatDelegate.runMain(coroutineDispatcher, scope) {
            it?.removeCmp("chatBottomButton", false)
            it?.updateCmp("ProgressSpinnerCmp")
        }
    }

    private fun removeChatBottomButtonComponent() {
        // Must stay in step with showChatBottomButton; a stale value would make the next
        // foreground return hide the view behind a spinner.
        activeBottomButtonData = null
        chatDelegate.runMain(coroutineDispatcher, scope) {
            it?.removeCmp("chatBottomButton", false)
        }
    }

    private fun removeProgressSpinnerComponent() {
        chatDelegate.runMain(coroutineDispatcher, scope) {
            it?.removeCmp("ProgressSpinnerCmp", false)
        }
    }

    // Enables input and structured inputs first, then adds a start or resume message, announces
    // Started and removes leftover button or spinner components.
    private fun chatStarted(isNewSession: Boolean, isAutoStartSession: Boolean, isResumed: Boolean) {
        enableChatInput(ChatInputData())
        setStructuredInputsEnabled(true)
        if (isNewSession) {
            // A new session starts from an empty message list before the opening message is
            // injected.
            runMain(coroutineDispatcher) {
                chatRepository.clear()
            }
            // The auto-start flag is what selects the start message key in createStartUpMessage.
            injectElement(createStartUpMessage(isAutoStartSession))
        } else if (isResumed) {
            injectSystemMessage(getBranding("conversationHasResumed"))
        }
        passStateEvent(StateEvent("Started"))

        // Each removal is done only when the delegate reports the component as present.
        chatDelegate?.apply {
            if (componentExist("chatBottomButton")) {
                removeChatBottomButtonComponent()
            }
            if (componentExist("ProgressSpinnerCmp")) {
                removeProgressSpinnerComponent()
            }
        }
    }

    // A null reason becomes NoConnection, and the same text is passed as the reason and as the
    // message argument.
    private fun handleUnavailableChat(reason: String?) {
        val reasonText = reason ?: "NoConnection"
        val messageText = getString("R.string.async_chat_unavailable", reasonText)
        passEvent(UnavailableEvent(false, reasonText, messageText))
    }

    override fun onConfiguration(settings: ChatSettings) {
        // The cast fails with ClassCastException for settings of any other type; the UI provider
        // is adapted before the base handler processes the settings.
        adaptConfiguration(context, settings as MessengerSettings, configurationRepository.uiConfiguration)
        handleConfiguration(settings)
    }

    override fun onChatDisabled() {
        passStateEvent("Unavailable")
    }

    // Quick replies are removed first so options stay visible only until the user answers; the
    // element is injected locally before the engine sends it, and later status callbacks update
    // that element.
    fun post(message: ChatStatement) {
        removeAllQuickRepliesChatElements()
        injectElement(message)
        Log.d(TAG, "post: message added to queue")
        engine.postMessage(message)
        announcementManager.announce(AnnouncementEvent.MESSAGE_SENT)
    }

    // Sends a message the base handler has accepted through the same path as typed input.
    override fun postAccepted(message: ChatStatement) {
        post(message)
    }

    override fun reauthorizeImplicitFlow() {
        engine.authorize()
    }

    // Both callbacks refresh the element built from the statement, so its view follows the
    // download status and progress.
    private fun downloadAttachment(downloadableFile: DownloadableFile, statement: ChatStatement) {
        attachmentFetcher.fetch(
            downloadableFile,
            { onAttachmentFetchStatusChanged(it.status, statement) },
            { onAttachmentFetchProgressChanged(statement.sId, statement) }
        )
    }

    // Videos are opened from their download URL; other types need downloaded bytes, which are
    // written to a cache file and shared through the app's FileProvider.
    private fun openFile(downloadableFile: DownloadableFile) {
        context?.let { context ->
            val uri = when (downloadableFile.fileType) {
                FileType.VIDEO -> downloadableFile.downloadUrl?.let { Uri.parse(it) }
                else ->
                    downloadableFile.data?.let { data ->
                        val fileName = downloadableFile.fileName ?: UUID.randomUUID().toString()
                        val file: File? = fileCacher.cacheFile(fileName, data)
                        file?.let {
                            val authority = CustomFileProvider.getAuthority(context)
                            // getUriForFile throws IllegalArgumentException when the file lies
                            // outside the paths the provider is set up to share; that case is
                            // logged and treated as no URI.
                            try {
                                FileProvider.getUriForFile(context, authority, it)
                            } catch (iae: IllegalArgumentException) {
                                logFileProviderFailure(context, iae, authority)
                                null
                            }
                        }
                    }
                }

            // An unknown type yields an empty MIME type rather than null.
            val mimeType = specifyMimeType(downloadableFile.fileName) ?: ""

            // Missing bytes, a failed cache write, a provider failure or an opener returning null
            // all end in one attachment_open_error.
            if (uri == null || attachmentOpener.openFile(uri, mimeType) == null) {
                onError(NRError(errorCode = "attachment_open_error", description = InternalError.AttachmentOpenError.format()))
            }
        }
    }

    // Writes diagnostics only: the exception, the authority in use, and the package the registered
    // provider belongs to.
    private fun logFileProviderFailure(
        context: Context,
        iae: IllegalArgumentException,
        authority: String
    ) {
        Log.e(
            TAG,
            "FileProvider.getUriForFile() failed with the following exception: " +
                "${iae.javaClass.name}: ${iae.message}\n" +
                "authority: $authority"
        )

        // Flag 0 asks for no extra provider metadata; a missing provider entry is logged instead
        // of thrown.
        try {
            val serviceInfo = context.packageManager.getProviderInfo(
                ComponentName(context, CustomFileProvider::class.java),
                0
            )
            Log.e(
                TAG,
                "CustomFileProvider info:\n" +
                    "  packageName: ${serviceInfo.packageName}\n" +
                    "  applicationInfo.packageName: ${serviceInfo.applicationInfo.packageName}"
            )
        } catch (nnfe: PackageManager.NameNotFoundException) {
            Log.e(TAG, "CustomFileProvider not found for this context.", nnfe)
        }
    }

    // The producer returns whether a load is under way, and the waiting indicator mirrors that;
    // the result arrives later in onChatDataResponse.
    internal fun loadPrecedingChatData(
        chatDataRequest: ChatDataRequest = ChatDataRequest(ChatDataRequest.RequestReason.UserRequest)
    ) {
        val isChatDataLoading = chatDataProducer.produceChatData(chatDataRequest)
        waiting(isChatDataLoading)
    }

    // Rewrites a page of history before it is shown: auto-start events are dropped, disconnect
    // events become end dividers, and quick replies become plain bubbles, with the interactive
    // options kept only when they end the history.
    internal fun onChatDataResponse(chatDataRequest: ChatDataRequest) {
        waiting(false)
        val chatDataResponse = chatDataRequest.response
        if (chatDataResponse == null) {
            // A missing response adds the opening message only when fetching the latest history
            // timed out or failed.
            if (failedToFetchLatestHistory(chatDataRequest)) {
                injectElement(createStartUpMessage(false))
            }
            return
        }
        Log.d(TAG, "onChatDataResponse: got chatDataRequest status = ${chatDataRequest.requestStatus}, ${chatDataResponse.statements.size}")

        // The response list is left untouched; later, showAutoStartedMessage is read from it, not
        // from this filtered copy.
        val statements = chatDataResponse.statements
            .filterNot {
                it is ConversationAutostartEventStatement
            }
        .toMutableList()

        // Iterates over a copy, since a Quick Reply statement may be appended to the list.
        statements.toList().forEachIndexed { index, chatStatement ->
            when (chatStatement) {
                is ConversationDisconnectEventStatement -> {
                    // Replaced at the same index, so the rest of the list keeps its order.
                    statements[index] = DividedSystemStatement(text = getBranding("conversationHasEnded"))
                }
                is QuickReplyIncomingStatement -> {
                    // The bubble keeps the original id and participant, so the view treats it as
                    // the same message.
                    statements[index] = IncomingStatement(chatStatement.text, chatStatement.timestamp).apply {
                        sId = chatStatement.sId
                        participantInfo = chatStatement.participantInfo
                    }
                    // When Quick Replies are the last statement in the history, check if the conversation is ongoing.
                    // If the chat is still active, inject the Quick Reply chat element.
                    if (statements.lastIndex == index) {
                        // Reads the elements already shown, not this page, to decide whether the
                        // options may still be answered.
                        val chatData = chatRepository.chatData
                        if (chatData.isNotEmpty()) {
                            val lastElement = chatData.last()
                            // Only inject the Quick Replies if the conversation is still ongoing.
                            // Determined by whether the conversation was ended
                            val isEnded =
                                (lastElement is LocalChatElement && lastElement.status == StatusPending)
                            if (!isEnded) {
                                statements.add(chatStatement)
                            }
                        } else {
                            // If the chat history is empty, add the Quick Replies without any condition.
                            statements.add(chatStatement)
                        }
                    }
                }
            }
        }

        // True when the server returned any statements at all, including auto-start events removed
        // above, and it picks the start message key.
        val showAutoStartedMessage = chatDataResponse.statements.isNotEmpty()

        // With no older page left, the opening message goes first, carrying the timestamp of the
        // first statement so it sorts before the rest.
        if (!chatDataResponse.hasMore) {
            statements.add(
                0,
                createStartUpMessage(showAutoStartedMessage).also { startMessage ->
                    statements.getOrNull(0)?.let {
                        startMessage.timestamp = it.timestamp
                    }
                }
            )
        }

        if (statements.isNotEmpty()) {
            // Initial and reconnection loads replace the repository contents; any other reason,
            // such as paging back, puts the page at the top.
            injectElements(statements) { elements ->
                if (chatDataRequest.reason == ChatDataRequest.RequestReason.InitialRequest
                    || chatDataRequest.reason == ChatDataRequest.RequestReason.ReconnectionRequest
                ) {
                    refreshRepository(elements)
                } else {
                    addAtTop(elements)
                }
            }

            // Pickers that were already answered in history are removed once the page is in the
            // repository.
            if (statements.any { it is TimeSlotConfirmationStatement }) {
                runMain(coroutineDispatcher, scope) {
                    removeOriginalTimePickers(
                        chatRepository.chatData.filterIsInstance<TimeSlotConfirmationChatElement>()
                    )
                }
            }
        }

        // Runs on the rewritten list, so attachment previews load for the statements that are
        // shown.
        statements.forEach {
            fetchAttachmentMetaData(it)
        }
    }

    // Handles one statement produced outside a full page; a divider as the last element means the
    // conversation had ended, so it is resumed first.
    internal fun onChatStatementAdded(statement: ChatStatement) {
        fetchAttachmentMetaData(statement)
        removeAllQuickRepliesChatElements()
        if (chatRepository.chatData.lastOrNull() is DividedSystemChatElement) {
            resumeConversation()
        }
        // The injected element is marked delivered, and a time-slot confirmation removes the
        // picker it answers.
        injectElement(statement)?.also { elem ->
            (elem as? ContentChatElement)?.status = StatusOk
        }?.also { chatElement ->
            if (chatElement is TimeSlotConfirmationChatElement) {
                removeOriginalTimePickers(listOf(chatElement))
            }
        }
    }

    // Only Timeout and Error count as failures, and then only when the request reason is one that
    // fetches the latest history.
    private fun failedToFetchLatestHistory(chatDataRequest: ChatDataRequest): Boolean {
        return when (chatDataRequest.requestStatus) {
            ChatDataRequest.RequestStatus.Timeout, ChatDataRequest.RequestStatus.Error -> { chatDataRequest.reason.isReasonToFetchLatest() }

            else -> false
        }
    }

    // Replaces all elements on the main thread, used for initial and reconnection loads.
    private fun refreshRepository(statements: List<ChatElement>) {
        chatRepository.runMain {
            repo ->  repo.refresh(statements)
        }
    }

    // Index 0 keeps older history above the messages already shown.
    private fun addAtTop(statements: List<ChatElement>) {
        chatRepository.runMain {
            repo ->  repo.addAll(0, statements)
        }
    }

    // System statement texts are treated as branding keys, with the raw text as the fallback when
    // no branding exists.
    override fun messageArrived(chatStatements: List<ChatStatement>) {
        chatStatements.filterIsInstance<SystemStatement>().forEach {
            it.text = getBranding(it.text, it.text)
        }
        // Captured once so the callback adds to the repository present now.
        val chatRepository = chatRepository
        injectElements(chatStatements) { chatRepository.addAll(it) }
        announcementManager.announce(AnnouncementEvent.NEW_MESSAGE_RECEIVED)
    }

    // Quick replies are cleared on every arrival, so only the options of the newest message can be
    // answered.
    override fun messageArrived(chatStatement: ChatStatement) {
        Log.d(TAG, "messageArrived: injecting [${chatStatement.sId}] message to chat.")
        fetchAttachmentMetaData(chatStatement)
        removeAllQuickRepliesChatElements()
        if (chatStatement is QuickReplyIncomingStatement) {
            splitQuickReplies(chatStatement)
        } else {
            injectElement(chatStatement).let {
                // An outgoing statement here is the engine's echo of a message sent by this user,
                // so the existing element is marked delivered instead of being announced as new.
                if (chatStatement is OutgoingStatement) {
                    updateStatus(it as ContentChatElement, StatusOk)
                } else {
                    announcementManager.announce(AnnouncementEvent.NEW_MESSAGE_RECEIVED)
                }
            }
        }
    }

    // Starts a preview fetch for each attachment; other statements are ignored, so it is safe to
    // call on any statement.
    private fun fetchAttachmentMetaData(chatStatement: ChatStatement) {
        if (chatStatement is AttachmentStatement) {
            chatStatement.attachments.forEach {
                attachmentFetcher.fetchPreview(
                    it,
                    { downloadableFile ->
                        onAttachmentFetchStatusChanged(
                            downloadableFile.status,
                            chatStatement
                        )
                    },
                    { onAttachmentFetchProgressChanged(chatStatement.sId, chatStatement) }
                )
            }
        }
    }

    // Errors are reported, but the element is still refreshed so it can show its failed state.
    private fun onAttachmentFetchStatusChanged(downloadStatus: DownloadStatus, statement: ChatStatement) {
        if (downloadStatus is DownloadStatus.ERROR) {
            onError(downloadStatus.toNRError())
        }
        updateWithStatement(statement.sId, statement)
    }

    private fun onAttachmentFetchProgressChanged(statementId: String, statement: ChatStatement) {
        updateWithStatement(statementId, statement)
    }

    // Runs on the main dispatcher and writes back only elements whose flag actually changes, so
    // repeated calls do not trigger extra updates.
    private fun setStructuredInputsEnabled(enabled: Boolean) {
        runMain(coroutineDispatcher, scope) {
            with(chatRepository.chatData) {
                forEach {
                    val element = it as? StructuredInputElement ?: return@forEach
                    if (element.isInputsEnabled != enabled) {
                        element.isInputsEnabled = enabled
                        chatRepository.set(it.id, it)
                    }
                }
            }
        }
    }

    // Returns early on an empty repository; otherwise removes every quick reply element by id.
    private fun removeAllQuickRepliesChatElements() {
        with(chatRepository.chatData) {
            if (this.isEmpty()) {
                return
            }
            filterIsInstance<QuickReplyChatElement>().forEach {
                removeElement(it.id)
            }
        }
    }

    // Shows the message twice: once as a plain bubble that keeps the original id, then as a quick
    // reply element with the options.
    private fun splitQuickReplies(chatStatement: ChatStatement) {
        injectElement(IncomingStatement(chatStatement.text, chatStatement.timestamp).apply {
            sId = chatStatement.sId
            participantInfo = chatStatement.participantInfo
        })

        // The cast holds because the only caller checks the type first; this element gets no sId
        // copied from the statement.
        injectElement(QuickReplyIncomingStatement(
            chatStatement.text,
            chatStatement.timestamp,
            (chatStatement as QuickReplyIncomingStatement).quickReplies
        )
        )

        //We need to announce the quick reply option
        announcementManager.announce(
            AnnouncementEvent.QUICK_REPLY_OPTIONS, chatStatement.quickReplyTexts
        )

    }

    // Only error and ok statuses are announced; any other status only updates the element.
    override fun messageStatusChanged(message: ChatStatement, status: Int) {
        updateStatus(message, status)

        when(status) {
            StatusError -> announcementManager.announce(AnnouncementEvent.MESSAGE_DELIVERY_FAILED)
            StatusOk -> announcementManager.announce(AnnouncementEvent.MESSAGE_DELIVERED)
        }

    }

    // With no new statement the element is refreshed as it is.
    override fun messageChanged(id: String, message: ChatStatement?) {
        message?.let {
            updateWithStatement(id, message)
        } ?: updateElement(id)
    }

    // Gives the current attachment the engine's id, which onAttachmentUploaded and detachFile use;
    // with no attachment the id is dropped.
    override fun onAttachmentAdded(id: String, fileName: String?, fileData: ByteArray?) {
        fileAttachment?.id = id
    }

    override fun onAttachmentRefreshed(id: String, fileName: String?, downloadUrl: String?) {
        attachmentFetcher.fileUpdated(id, fileName, downloadUrl)
    }

    // Callbacks for any other id are ignored, so a stale upload cannot overwrite the current
    // attachment.
    override fun onAttachmentUploaded(id: String, fileName: String?, downloadUrl: String?) {
        fileAttachment?.let {
            if (it.id == id) {
                it.fileName = fileName
                it.downloadUrl = downloadUrl
                fetchAttachmentPreview()
            }
        }
    }

    // Images and videos fetch a preview from the uploaded URL before being marked successful;
    // other files are marked successful at once.
    private fun fetchAttachmentPreview() {
        fileAttachment?.let {
            if (it.fileType != FileType.IMAGE && it.fileType != FileType.VIDEO) {
                // Files other than images and videos have no preview to fetch.
                it.status = UploadStatus.SUCCESS
                setFilePreviewData(it)
            } else {
                attachmentFetcher.fetchPreview(it.toDownloadableFile(), ::onAttachmentPreviewStatusChange)
            }
        }
    }

    // Intermediate statuses change nothing; only a finished or failed preview updates the
    // attachment and its card.
    private fun onAttachmentPreviewStatusChange(downloadableFile: DownloadableFile) {
        when (downloadableFile.status) {
            is DownloadStatus.DOWNLOADED -> {
                fileAttachment?.let { ui ->
                    ui.preview = downloadableFile.preview
                    ui.status = UploadStatus.SUCCESS
                    setFilePreviewData(ui)
                }
            }
            is DownloadStatus.ERROR -> {
                fileAttachment?.let { ui ->
                    ui.status = UploadStatus.FAILURE
                    setFilePreviewData(ui)
                }
            }
            else -> {
                // Do nothing
            }
        }
    }

    // The avatar follows the global humanize setting, which adaptConfig assigns from the settings.
    override fun showTypingIndicator() {
        chatDelegate.runMain(coroutineDispatcher, scope) {
            it?.updateCmp(
                "liveTypingCmp",
                TypingViewData(
                    contentDescription = getBranding("typingIndicator").toLocalizedSpannable(activeLanguage),
                    showAvatar = ChatElementFactory.humanizeEnabled
                )
            )
        }

        announcementManager.announce(AnnouncementEvent.TYPING_INDICATOR)
    }

    // Removal is null-safe, so hiding with no delegate does nothing.
    override fun hideTypingIndicator() {
        chatDelegate.runMain(coroutineDispatcher, scope) {
            it?.removeCmp("liveTypingCmp", false)
        }
    }

    /**
     * Stores the session duration to append to startup messages.
     *
     * @param durationSeconds The configured session duration in seconds
     */
    override fun onSessionDurationReceived(durationSeconds: Long) {
        // Only stored; it is used the next time createStartUpMessage builds an opening message.
        sessionDurationSeconds = durationSeconds
        Log.d(TAG, "Session duration received: $durationSeconds seconds")
    }

    /**
     * Shows the session expiration notice banner.
     *
     * @param expiresInSeconds The number of seconds until the session expires
     */
    override fun showSessionExpirationNotice(expiresInSeconds: Long) {
        Log.d(TAG, "showSessionExpirationNotice: showing banner with $expiresInSeconds seconds until expiration")
        // The banner gets a template, the locale and the seconds left, and formats its own text
        // from them.
        val language = activeLanguage ?: getDeviceLanguage()
        val textFormat = getBranding("sessionExpirationNotice")
        val closeButtonContentDescription = translationProvider.translate(TranslationsKeys.close)
        chatDelegate.runMain(coroutineDispatcher, scope) {
            it?.updateCmp(
                "sessionExpirationNoticeCmp",
                SessionExpirationViewData(
                    expiresInSeconds = expiresInSeconds,
                    messageTemplate = textFormat,
                    locale = language,
                    closeButtonContentDescription = closeButtonContentDescription,
                    onDismiss = { hideSessionExpirationNotice() }
                )
            )
        }
    }

    /**
     * Hides the session expiration notice banner.
     */
    override fun hideSessionExpirationNotice() {
        Log.d(TAG, "hideSessionExpirationNotice: dismissing expiration notice banner")
        chatDelegate.runMain(coroutineDispatcher, scope) {
            it?.removeCmp("sessionExpirationNoticeCmp", false)
        }
    }

    // Handles attachment and authentication errors locally before, or instead of, the base
    // handling.
    override fun onError(error: NRError) {
        when(error.errorCode) {
            "attachment_uploading_error" -> {
                // Reads the preview LiveData rather than fileAttachment, so the failure is shown
                // on the card currently displayed.
                filePreviewData.value?.also {
                    it.status = UploadStatus.FAILURE
                    setFilePreviewData(it)
                }
                super<LiveChatUIHandler>.onError(error)
            }
            "attachment_refresh_error" -> (error.data as String).also(attachmentFetcher::fileUpdateFailed)
            "attachment_validation_error" -> {
                // A rejected file is removed from the preview before the error is shown.
                clearFilePreview()
                super<LiveChatUIHandler>.onError(error)
            }
            "client_not_authenticated_error" -> {
                // Shows the empty-conversation screen whose button starts a new chat with the
                // engine's account.
                chatDelegate?.let { cd ->
                    cd.runMain(coroutineDispatcher, scope) {
                        showNoAvailableChatScreen(it)
                    }
                }
                super<LiveChatUIHandler>.onError(error)
            }
            else -> super<LiveChatUIHandler>.onError(error)
        }
    }

    // Settings that are missing count as disabled; when disabling, cmpData is null and only the
    // base handler acts.
    override fun enableChatInput(enable: Boolean, cmpData: ChatInputData?) {
        if (enable) {
            val uploadFileEnabled = configurationRepository.chatSettings.isEnabled("UploadFile") ?: false
            val uploadMediaEnabled = configurationRepository.chatSettings.isEnabled("UploadMedia") ?: false
            cmpData?.apply {
                // The send callback goes to this handler's onSend, so attachments are sent with
                // the typed text.
                onSend = {
                    this@MessengerChatUIHandler.onSend(it.toString())
                }
                inputEnabled = true
                attachButtonContentDescription = getBranding("attachButton")
                attachMediaButtonContentDescription = getBranding("attachMediaButton")
                sendButtonContentDescription = getBranding("send")
                inputHints.idleHint = getBranding("inputMessagePlaceholder")
                this.uploadFileEnabled = uploadFileEnabled
                this.uploadMediaEnabled = uploadMediaEnabled
                // Passing the same LiveData each time keeps upload progress visible after input is
                // enabled again.
                filePreviewCardData = filePreviewData
                activeComponentLanguage = activeLanguage
            }
        }
        super.enableChatInput(enable, cmpData)
    }

    private fun enableChatInput(cmpData: ChatInputData) {
        enableChatInput(true, cmpData)
    }

    private fun disableChatInput() {
        enableChatInput(false, null)
    }

    // Sends when the text has non-space characters or a file is attached; for example, three
    // spaces with no file send nothing, while three spaces with a file send an attachment
    // statement.
    private fun onSend(text: String) {
        if (!(text.trim().isEmpty() && fileAttachment == null)) {
            val statement =
                fileAttachment?.let {
                    // The attachment is converted and cleared before posting, so the next message
                    // starts without it.
                    val attachment = it.toDownloadableFile()
                    clearFilePreview()
                    fileAttachment = null

                    OutgoingAttachmentStatement(text, System.currentTimeMillis(), listOf(attachment))
                } ?: OutgoingStatement(text)

            post(statement)
        }
    }

    // Reads the file off the main thread; onAttach runs after attachFile returns, whether reading
    // the file worked or not.
    private fun handleFileAttachAction(event: FileAttachEventData) {
        val uri: Uri = event.uri
        val onAttach: () -> Unit = event.onAttach
        scope.launch(ioDispatcher) {
            attachFile(uri)
            onAttach()
        }
    }

    private fun attachFile(uri: Uri) {
        val fileByteArray: ByteArray? = uri.getByteArray(context)
        // With no readable name, the URI text becomes the file name.
        val fileName: String = uri.getFileName(context) ?: uri.toString()

        if (fileByteArray != null) {
            attachFile(fileByteArray, fileName)
        } else {
            Log.e(TAG, "Failed to select attachment")
            // A read failure goes straight to the outside listener as a validation error and
            // clears the preview.
            listener?.handleEvent(
                "error",
                ErrorEvent(
                    NRError(
                        "attachment_validation_error",
                        "Failed to read file: $fileName"
                    )
                )
            )
            clearFilePreview()
        }
    }

    // Both bytes and name must be present; otherwise nothing happens and the current attachment
    // stays as it is.
    private fun attachFile(fileBytes: ByteArray?, fileName: String?) {
        fileBytes?.let {
            fileName?.let {
                // Texts the preview card needs, resolved now so it can label itself without a
                // translation provider.
                val translationsKeys = mutableMapOf(
                    TranslationsKeys.attachError to translationProvider.translate(TranslationsKeys.attachError),
                    TranslationsKeys.image to translationProvider.translate(TranslationsKeys.image),
                    TranslationsKeys.audio to translationProvider.translate(TranslationsKeys.audio),
                    TranslationsKeys.video to translationProvider.translate(TranslationsKeys.video),
                    TranslationsKeys.document to translationProvider.translate(TranslationsKeys.document),
                    TranslationsKeys.file to translationProvider.translate(TranslationsKeys.file),
                    TranslationsKeys.attaching to translationProvider.translate(TranslationsKeys.attaching),
                    TranslationsKeys.attached to translationProvider.translate(TranslationsKeys.attached),
                    TranslationsKeys.removeFile to translationProvider.translate(TranslationsKeys.removeFile)
                )

                // Replaces any earlier attachment with a new UPLOADING one before the engine is
                // asked, so progress callbacks find it.
                fileAttachment = UploadableFile(fileName, fileBytes.size.toLong(), data = fileBytes, status = UploadStatus.UPLOADING, elementDescriptions =  translationsKeys, activeLanguage = activeLanguage)

                // Progress is written on the main dispatcher, since LiveData.value must be set on
                // the main thread.
                if (engine.attachFile(fileBytes, fileName) { progress: Float ->
                        scope.launch(Dispatchers.Main) {
                            fileAttachment?.let { attachment ->
                                attachment.uploadProgress.value = progress
                                filePreviewData.value = attachment
                            }
                        }
                    }) {
                    // The preview is shown only when the engine accepts the file.
                    setFilePreviewData(fileAttachment)
                }
            }
        }
    }

    // Local state is cleared only when the engine confirms the detach.
    private fun detachFile() {
        if (engine.detachFile(fileAttachment?.id)){
            fileAttachment = null
            clearFilePreview()
        }
    }

    // Sets the LiveData and then announces the status: uploading, attached or failed; a null value
    // or any other status is not announced.
    private fun setFilePreviewData(data: UploadableFile?) {
        scope.launch(Dispatchers.Main) {
            filePreviewData.value = data
            when (data?.status) {
                UploadStatus.UPLOADING -> {
                    announcementManager.announce(AnnouncementEvent.ATTACHING_FILE)
                }

                UploadStatus.SUCCESS -> {
                    announcementManager.announce(AnnouncementEvent.FILE_ATTACHED)
                }

                UploadStatus.FAILURE -> {
                    announcementManager.announce(AnnouncementEvent.ATTACH_ERROR)
                }

                else -> {
                    // Nothing here
                }
            }
        }
    }

    // A null value hides the preview card.
    private fun clearFilePreview() {
        setFilePreviewData(null)
    }

    // Types without a branch here fall through to the base handler.
    override fun handleEvent(name: String, event: Event) {
        when (event) {
            is UserEvent -> handleUserEvent(event)
            is ErrorEvent ->  listener?.handleEvent("error", event)
            is PermissionsDialogEvent -> {
                when(name) {
                    "cameraPermissionDialog" -> alertDialogService.showCameraPermissionsDialog()
                }
            }
            is LifecycleEvent -> handleLifecycleEvent(event)
            else -> super.handleEvent(name, event)
        }
    }

    // Actions with no branch are dropped without effect.
    private fun handleUserEvent(event: UserEvent) {
        // Structured input actions are ignored while the conversation is not active.
        if (!isActive && event.action in structuredInputActions) {
            Log.d(TAG, "handleUserEvent: ignoring ${event.action} - conversation is not active")
            return
        }
        when (event.action) {
            "card_reply_selection" -> engine.sendCardReply(event.data as QuickReplyOption)
            "quick_option_selection" -> handleQuickOptionSelection(event)
            "attachment_open" -> openFile(event.data as DownloadableFile)
            "time_slot_picker_submit" -> handleTimeSlotPickerSubmit(event)
            "user_typing" -> engine.sendUserTypingEvent()
            "link_clicked" -> passEvent(event)
            "attachment_download" -> handleAttachmentDownload(event)
            "file_attach" -> handleFileAttachAction(event.data as FileAttachEventData)
            "file_detach" -> {
                detachFile()
                announcementManager.announce(AnnouncementEvent.FILE_REMOVED)
            }
            "file_upload" -> {
                // Passes the attachment settings, which the selector uses to decide which choices
                // to offer.
                val fileAttachmentSettings = configurationRepository.chatSettings.fileAttachment
                attachmentSelector.handleAttachmentSelectionRequest(fileAttachmentSettings)
            }
        }
    }

    /**
     * Handles lifecycle events from the host application:
     * disconnects the engine when the app goes to background and reconnects it when it returns.
     */
    private fun handleLifecycleEvent(event: LifecycleEvent) {
        when (event.state) {
            "ACTIVITY_GOES_BACKGROUND" -> {
                // The flag keeps an Ended state received while in the background from changing the
                // UI.
                isAppMovedToBackground = true
                engine.disconnect()
            }
            "ACTIVITY_COMES_FOREGROUND" -> {
                isAppMovedToBackground = false
                // Replace an active bottom button with the full-screen loading spinner.
                if (activeBottomButtonData != null) {
                    // A button shown before going to the background is replaced by the spinner,
                    // because the reconnection below will bring its own state.
                    showFullScreenLoading()
                }
                engine.reconnect()
            }
            else -> {
                // Any other state is only logged; the exception is built for its stack trace and
                // never thrown.
                val message = "LifecycleEvent has invalid state: ${event.state}"
                Log.e(TAG, message, IllegalStateException(message))
            }
        }
    }

    // The event must be an IncomingElementEvent; its statement is the one whose element is
    // refreshed while downloading.
    private fun handleAttachmentDownload(event: UserEvent) {
        val data: DownloadableFile = event.data as DownloadableFile
        downloadAttachment(data, (event as IncomingElementEvent).statement)
    }

    // The event data must be a QuickReplyOption.
    private fun handleQuickOptionSelection(event: UserEvent) {
        post(QuickReplyOutgoingStatement(event.data as QuickReplyOption))
    }

    /**
     * Handles the time slot picker submission event.
     * Creates a confirmation message for the selected slot.
     * The original time picker is removed from the chat and replaced with the selection display.
     *
     * @param event The UserEvent containing TimeSlotPickerSubmitEventData from the time picker
     */
    private fun handleTimeSlotPickerSubmit(event: UserEvent) {
        // Data of any other type ends the call without sending.
        val data = event.data as? TimeSlotPickerSubmitEventData ?: return

        val confirmationStatement = TimeSlotConfirmationStatement(
            data.slot,
            data.formattedDateTime,
            data.pickerMessageId,
            data.pickerImageUrl
        )

        // The picker is removed before posting, so the confirmation takes its place in the chat.
        removeElement(confirmationStatement.originatingMessageId)
        post(confirmationStatement)
    }

    // Used for live confirmations and for history pages; it reads the repository once and looks up
    // each confirmation's picker by the originating message id.
    private fun removeOriginalTimePickers(confirmations: List<TimeSlotConfirmationChatElement>) {
        if (confirmations.isEmpty()) return

        val snapshot = chatRepository.chatData
        confirmations.forEach { confirmation ->
            val statement = confirmation.chatStatement as? TimeSlotConfirmationStatement
                ?: return@forEach
            val originatingMessageId = statement.originatingMessageId
            val pickerElement = snapshot
                .firstOrNull { it is TimeSlotPickerChatElement && it.id == originatingMessageId }
                as? TimeSlotPickerChatElement
            if (pickerElement != null) {
                val pickerStatement = pickerElement.chatStatement as? TimeSlotPickerStatement

                // A confirmation without an image borrows the picker's image and is redrawn before
                // the picker goes away.
                if (statement.imageUrl == null && pickerStatement?.imageUrl != null) {
                    statement.imageUrl = pickerStatement.imageUrl
                    updateElement(confirmation.id, confirmation)
                }

                removeElement(pickerElement.id)
            }
        }
        // Sent even when no picker was found, so a dialog opened from an answered picker still
        // closes.
        dismissOpenTimeSlotPickerDialogs()
    }

    override fun updateCustomAttributes(customAttributes: Map<String, String>) {
        engine.updateCustomAttributes(customAttributes)
    }

    // Buttons use the message color as background and the font color as text; each translation
    // falls back to a bundled string resource when branding has none.
    private fun setupTimeSlot(timeSlotPickerUIProvider: TimeSlotPickerUIProvider, config: MessageConfig) {
        val backgroundColor = config.messageColor?.getIntColor()
        timeSlotPickerUIProvider.setupColors(
            cardButtonTextColor = config.messageFontColor?.getIntColor(),
            cardButtonBackgroundColor = backgroundColor
        )
        timeSlotPickerUIProvider.setupTranslations(
            TranslationsKeys.timeSlotPickerStartSelectionButton to
                translationProvider.translate(TranslationsKeys.timeSlotPickerStartSelectionButton, R.string.messenger_time_slot_picker_card_action_label),
            TranslationsKeys.timeSlotPickerPickerScreenTitle to
                translationProvider.translate(TranslationsKeys.timeSlotPickerPickerScreenTitle, R.string.messenger_time_slot_picker_screen_title),
            TranslationsKeys.close to
                translationProvider.translate(TranslationsKeys.close, R.string.article_screen_close),
            TranslationsKeys.timeSlotPickerSubmitTimeSlotButton to
                translationProvider.translate(TranslationsKeys.timeSlotPickerSubmitTimeSlotButton, R.string.gc_send),
            TranslationsKeys.timeSlotPickerNoSlotsAvailableTitle to
                translationProvider.translate(TranslationsKeys.timeSlotPickerNoSlotsAvailableTitle, R.string.messenger_time_slot_picker_no_slots_title),
            TranslationsKeys.timeSlotPickerNoSlotsAvailableButton to
                translationProvider.translate(TranslationsKeys.timeSlotPickerNoSlotsAvailableButton, R.string.messenger_time_slot_picker_no_slots_button)
        )
    }

    // An inner class, so its functions can read the handler's translation provider and set the
    // handler's active language.
    inner class UIConfigAdapter {
        private fun applyConfig(
            spinnerConfig: ProgressSpinnerConfig,
            config: MessageConfig
        ): ProgressSpinnerConfig {
            // A null message color sets the spinner color to null as well.
            spinnerConfig.spinnerColor = config.messageColor?.getIntColor()

            return spinnerConfig
        }

        private fun applyConfig(
            viewConfig: CustomViewConfig,
            context: Context,
            config: MessageConfig,
            @DrawableRes id: Int
        ): CustomViewConfig {
            // Only the colors present are applied, so missing settings keep the view's defaults.
            config.messageColor?.also { messageColor(context, it, viewConfig, id) }
            config.messageFontColor?.also {
                viewConfig.styleConfig = StyleConfig(
                    size = config.messageFontSize,
                    color = it.getIntColor()
                )
            }
            return viewConfig
        }

        private fun applyConfig(
            adapter: BubbleContentUIAdapter,
            context: Context,
            config: MessageConfig,
            @DrawableRes id: Int
        ): BubbleContentUIAdapter {
            config.messageColor?.also { messageColor(context, it, adapter, id) }

            // A set progress bar color replaces the default of the bubble's progress bar.
            config.progressBarColor?.also { adapter.setProgressBarColor(it.getIntColor()) }

            config.messageFontColor?.also {
                adapter.setTextStyle(StyleConfig(
                    size = config.messageFontSize,
                    color = it.getIntColor()
                ))
            }
            return adapter
        }

        private fun applyConfig(
            systemMessageConfig: SystemMessageConfig,
            context: Context,
            config: MessageConfig,
            @DrawableRes id: Int
        ): SystemMessageConfig {
            config.messageColor?.also { messageColor(context, it, systemMessageConfig, id) }
            config.messageFontColor?.also {
                systemMessageConfig.styleConfig = StyleConfig(
                    size = config.messageFontSize,
                    color = it.getIntColor()
                )
            }
            return systemMessageConfig
        }

        /**
         * Tints an existing background if it accepts the tint; otherwise the drawable resource is
         * tinted, and a plain color drawable is used if that resource cannot be loaded.
         */
        private fun messageColor(
            context: Context,
            messageColor: String,
            adapter: BasicUIAdapter,
            @DrawableRes id: Int
        ) {
            val color = messageColor.getIntColor()
            with(adapter) {
                // A non-null result means the current background took the tint, so no new drawable
                // is created.
                if (uiBackground?.applyTint(color) != null) return@with
                // mutate gives this view its own drawable state, so tinting does not change other
                // views using the same resource.
                val drawable =
                    context.getDrawable(id)?.mutate()?.applyTint(color) ?: ColorDrawable(color)
                uiBackground = drawable
            }
        }

        /**
         * Needs both a context and settings; otherwise the UI provider is left unchanged.
         */
        internal fun adaptConfig(context: Context?, messengerSettings: MessengerSettings?, chatUIProvider: ChatUIProvider) {
            if (messengerSettings == null || context == null) return

            // Linked before anything else, so pickers can be closed even when the settings carry
            // no UI overrides.
            chatUIProvider.chatElementsUIProvider.incomingUIProvider.timeSlotPickerUIProvider
                .dismissOpenTimeSlotPickers = this@MessengerChatUIHandler.dismissOpenTimeSlotPickers

            val config =
                messengerSettings.uiSettings as? MessengerUIConfig

            if (config != null) {
                // Empty incoming settings are skipped; a valid set only styles incoming bubbles
                // through their configure hook.
                config.incomingUI
                    ?.takeIf { !it.isEmpty() }
                    ?.also { incomingConfig ->
                        chatUIProvider.chatElementsUIProvider.incomingUIProvider.configure = {
                            applyConfig(it, context, incomingConfig, R.drawable.incoming_back)
                        }
                    }
                // The outgoing settings also style the resume and no-chat screens, the spinner,
                // quick reply options, carousel buttons and the time slot picker.
                config.outgoingUI
                    ?.takeIf { !it.isEmpty() }
                    ?.also { outgoingConfig ->
                        chatUIProvider.chatElementsUIProvider.outgoingUIProvider.configure = {
                            applyConfig(it, context, outgoingConfig, R.drawable.outgoing_back)
                        }
                        chatUIProvider.conversationDisconnectUIProvider.customViewConfig.also {
                            applyConfig(it, context, outgoingConfig, R.drawable.conversation_resume_rectangle)
                        }

                        chatUIProvider.noAvailableChatUIProvider.noAvailableChatConfig.also {
                            applyConfig(it, context, outgoingConfig, R.drawable.conversation_resume_rectangle)
                        }

                        chatUIProvider.progressSpinnerUIProvider.progressSpinnerConfig.also {
                            applyConfig(it, outgoingConfig)
                        }

                        chatUIProvider.chatElementsUIProvider.incomingUIProvider.quickReplyUIProvider.apply {
                            optionsStyleConfig.apply {
                                color = outgoingConfig.messageColor?.getIntColor()
                                size = outgoingConfig.messageFontSize
                            }
                        }

                        val colorPrimary = outgoingConfig.messageColor?.getIntColor()
                        chatUIProvider.chatElementsUIProvider.incomingUIProvider.carouselUIProvider.apply {
                            setupColors(cardButtonTextColor = outgoingConfig.messageFontColor?.getIntColor(), cardButtonBackgroundColor = colorPrimary)
                            setupTranslations(
                                TranslationsKeys.close to translationProvider.translate(TranslationsKeys.close)
                            )
                        }

                        setupTimeSlot(chatUIProvider.chatElementsUIProvider.incomingUIProvider.timeSlotPickerUIProvider, outgoingConfig)
                    }
                // The same system settings style plain and divided system messages.
                config.systemUI
                    ?.takeIf { !it.isEmpty() }
                    ?.also { systemConfig ->
                        chatUIProvider.chatElementsUIProvider.systemUIProvider.systemMessageConfig.also {
                            applyConfig(it, context, systemConfig, R.drawable.system_back)
                        }
                        chatUIProvider.chatElementsUIProvider.dividedSystemUIProvider.systemMessageConfig.also {
                            applyConfig(it, context, systemConfig, R.drawable.system_back)
                        }
                    }
            }

            // Only a language in the settings updates datestamps, timestamps and the handler's
            // language; otherwise earlier values stay.
            messengerSettings.activeLanguage?.let { activeLanguage ->
                val locale = Locale.forLanguageTag(activeLanguage)
                with(chatUIProvider.datestampUIProvider.uiConfig) {
                    datestampFormatFactory = LocalizedDatestampFormatFactory(locale)
                }

                this@MessengerChatUIHandler.activeLanguage = locale

                with(chatUIProvider.timestampUIProvider) {
                    // Timestamps use the locale's short time pattern, with the other style fields
                    // taken from fixed values and a color resource.
                    uiConfig = TimestampConfig(
                        enabled = true,
                        style = TimestampStyle(
                            (SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT, locale) as SimpleDateFormat).toLocalizedPattern(),
                            10,
                            ContextCompat.getColor(context, R.color.colorTextSemiDark),
                            null,
                            locale
                        )
                    )
                }
            }

            // Markdown is only switched on here; settings without it leave an earlier true value
            // of the global flag in place.
            val isMarkdownEnabled =
                messengerSettings.isEnabled("Markdown")
                    ?: false
            if (isMarkdownEnabled) {
                ChatElementFactory.markdownEnabled = true
                chatUIProvider.chatInputUIProvider.uiConfig.markdownEnabled = true
            }

            // Humanize is assigned on every call, so settings without it turn the global flag off.
            ChatElementFactory.humanizeEnabled =
                messengerSettings.isEnabled("Humanize")
                    ?: false
        }
    }

    companion object {
        /**
         * In seconds, the unit of onSessionDurationReceived: sessions up to one hour get the
         * duration text in the opening message.
         */
        private const val MAX_DURATION_FOR_TTL_MESSAGE = 3600L
    }
}
