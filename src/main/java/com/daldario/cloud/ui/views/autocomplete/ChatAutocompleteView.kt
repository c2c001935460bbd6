/*
 * A chat message input built on AutocompleteView that decides from two facts, whether the field
 * holds non-blank text and the status of an attached upload, whether the send component shows the
 * Send or None state. update(data) is the entry point: it sets hints, content descriptions and
 * language, creates the send component once from sendCmpFactory, and swaps a forever observer on
 * the file preview LiveData that adds or removes a preview card and feeds fileState. Both the IME
 * send action and the send component's click go through sendMessage, which hands the text to
 * inputListener and clears the field. clear() detaches that observer, which observeForever would
 * otherwise keep registered.
 */
package com.daldario.cloud.ui.views.autocomplete

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.Observer
import com.daldario.cloud.integration.messenger.attachment.UploadStatus
import com.daldario.cloud.integration.messenger.attachment.UploadableFile
import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.components.InputCmpState
import com.daldario.cloud.ui.components.InputControllersHandler
import com.daldario.cloud.ui.components.SendUIConfig
import com.daldario.cloud.ui.databinding.ChatAutocompleteViewBinding
import com.daldario.cloud.ui.structure.configuration.FilePreviewCardUIProvider
import com.daldario.cloud.ui.structure.configuration.SendCmpUIProvider
import com.daldario.cloud.ui.utils.endsWithNewLine
import com.daldario.cloud.ui.utils.hideKeyboard
import com.daldario.cloud.ui.utils.toLocalizedSpannable
import com.daldario.cloud.ui.utils.visibility
import com.daldario.cloud.ui.views.attachment.FilePreviewCardViewProvider
import java.util.Locale
import kotlin.properties.Delegates

@StabilityInferred(parameters = 0)
class ChatAutocompleteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AutocompleteView(context, attrs, defStyleAttr), ChatInputViewProvider {

    /**
     * Inflated into the base view's inputViews container at construction; its sendViewContainer
     * hosts the send component that initSendView creates.
     */
    var chatViewBinding: ChatAutocompleteViewBinding = ChatAutocompleteViewBinding.inflate(
        LayoutInflater.from(context),
        binding.inputViews,
    )

    companion object {
        private const val TAG = "autocomplete"
        private const val TYPING_TIMEOUT = 3000L
    }

    override val vContext: Context
        get() = context

    /**
     * Each assignment refreshes icons and send config through updateUI; only a ChatInputUIConfig
     * supplies the chat-specific parts, since chatUIConfig is null for any other config type.
     */
    override var uiConfig: AutocompleteViewUIConfig = ChatInputUIConfig(context)
        set(value) {
            field = value
            updateUI()
        }

    override var onSend: ((CharSequence) -> Unit)? = null

    override var inputListener: InputViewListener? = null

    override var sendCmpFactory: SendCmpUIProvider.SendCmpUIProviderFactory? = null
    override var filePreviewCardCmpFactory: FilePreviewCardUIProvider.FilePreviewCardUIProviderFactory? = null

    /**
     * Acts only on a real change. If the chat config hides the file icon, the button is left as it
     * was; if uiConfig is not a ChatInputUIConfig, the view is still updated but with a null icon.
     */
    override var isFileUploadEnabled by Delegates.observable(false) { _, old, new ->
        if (old != new) {
            chatUIConfig?.apply {
                if (!showFileUploadIcon) return@observable
            }
            updateUploadView(
                new,
                binding.inputFileUploadView,
                chatUIConfig?.fileUploadIcon,
            )
        }
    }

    /**
     * Same rules as the file button, driven by showMediaUploadIcon and mediaUploadIcon.
     */
    override var isMediaUploadEnabled by Delegates.observable(false) { _, old, new ->
        if (old != new) {
            chatUIConfig?.apply {
                if (!showMediaUploadIcon) return@observable
            }
            updateUploadView(
                new,
                binding.inputMediaUploadView,
                chatUIConfig?.mediaUploadIcon,
            )
        }
    }

    private var attachButtonContentDescription: String? = null
    private var attachMediaButtonContentDescription: String? = null
    private var sendButtonContentDescription: String? = null
    private var activeComponentLanguage: Locale? = null

    /**
     * Reading falls back to an empty string when the field has no hint.
     */
    private var hint: CharSequence
        get() = binding.inputView.hint ?: ""
        set(value) {
            // Always replaces the current hint with the given value.
            this.binding.inputView.hint = value
        }

    init {
        isClickable = false
        setInputViewListeners()
        // Goes through the override below, so it sets saving on the inner input field rather than
        // on this container.
        isSaveEnabled = true
    }

    /**
     * Always returns a new empty Rect and ignores assignments.
     */
    override var visibleRect: Rect
        get() = Rect()
        set(value) {}

    override val view: View?
        get() = this

    override fun isSaveEnabled(): Boolean {
        return binding.inputView.isSaveEnabled
    }

    override fun setSaveEnabled(enabled: Boolean) {
        binding.inputView.isSaveEnabled = enabled
    }

    /**
     * Besides the field, this picks Send or None directly, because enableSend refuses to change
     * state while the view is disabled.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        binding.inputView.isEnabled = enabled
        applyPassiveState(enabled)
    }

    /**
     * The content description is chosen by matching the view's id against the two known upload
     * buttons. A click listener is installed only if none exists, so repeated enables don't stack;
     * disabling removes it, and a later enable installs a fresh one.
     */
    private fun updateUploadView(enable: Boolean, uploadView: ImageView, icon: Drawable?) {
        uploadView.visibility(enable)
        uploadView.setImageDrawable(icon)
        when (uploadView.id) {
            binding.inputMediaUploadView.id -> {
                uploadView.contentDescription =
                    attachMediaButtonContentDescription.toLocalizedSpannable(activeComponentLanguage)
            }
            binding.inputFileUploadView.id -> {
                uploadView.contentDescription =
                    attachButtonContentDescription.toLocalizedSpannable(activeComponentLanguage)
            }
        }
        if (enable) {
            if (uploadView.hasOnClickListeners()) return
            uploadView.setOnClickListener {
                inputListener?.uploadTriggered()
            }
        } else uploadView.setOnClickListener(null)
    }

    /**
     * set some default properties when calling `binding.inputView`
     */
    private fun setInputViewListeners() {
        binding.inputView.apply {
            // Consumes long clicks without doing anything.
            setOnLongClickListener { true }
            requestFocus()
            setOnEditorActionListener { _, actionCode, _ ->
                handleEditorActions(actionCode)
            }
            addTextChangedListener(object : DefaultTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    handleTextChange(s.toString())
                }
            })
            imeOptions = EditorInfo.IME_ACTION_SEND
        }
    }

    /**
     * Only the send action is handled; returning false for any other code leaves it to the
     * widget's default handling.
     */
    private fun handleEditorActions(actionCode: Int): Boolean {
        return when {
            actionCode == EditorInfo.IME_ACTION_SEND -> {
                Log.d(TAG, "IME_ACTION_SEND received")
                sendMessage()
                context.hideKeyboard(this)
                true
            }
            else -> false
        }
    }

    private var textExists: Boolean by Delegates.observable(false) { _, old, new ->
        if (old != new) updateSendButton()
    }

    private var fileState: UploadStatus by Delegates.observable(UploadStatus.NONE) { _, old, new ->
        if (old != new) {
            updateSendButton()
        }
    }

    /**
     * An upload that succeeded enables sending on its own; otherwise there must be text and no
     * file at all. Example: text "hi" with any status other than NONE or SUCCESS gives false, and
     * blank text with SUCCESS gives true.
     */
    private fun updateSendButton() {
        val enable = if (fileState == UploadStatus.SUCCESS) {
            true
        } else {
            textExists && fileState == UploadStatus.NONE
        }
        enableSend(enable)
    }

    private fun handleTextChange(text: String) {
        // The listener hears about every change, blank or not, before the state is evaluated.
        inputListener?.inputChanged()
        when (text.isBlank()) {
            true -> handleBlankInput(text)
            false -> handleStateOnInput()
        }
    }

    private fun handleStateOnInput() {
        textExists = true
    }

    /**
     * A blank entry ending in a newline, such as "\n" from pressing enter on an empty field, is
     * wiped; the resulting "" re-enters handleTextChange, is blank but has no newline, so the loop
     * stops.
     */
    private fun handleBlankInput(text: String) {
        textExists = false
        if (text.endsWithNewLine()) {
            clearText()
        }
    }

    /**
     * Unsubscribe closure for the current file preview observer; null when nothing is observed.
     */
    private var removeFileObserver: (() -> Unit)? = null

    /**
     * Descriptions and language are stored before initSendView so a newly created send component
     * picks them up; because the component is created only once, later values don't reach it. The
     * old observer is removed before the new one is added, so at most one subscription exists.
     * Setting isEnabled runs setEnabled and re-applies the state; onSend is replaced only when
     * data provides one.
     */
    override fun update(data: ChatInputData) {
        updateInputStates(data)
        attachButtonContentDescription = data.attachButtonContentDescription
        attachMediaButtonContentDescription = data.attachMediaButtonContentDescription
        sendButtonContentDescription = data.sendButtonContentDescription
        activeComponentLanguage = data.activeComponentLanguage
        initSendView()
        removeFileObserver?.invoke()
        removeFileObserver = null
        data.filePreviewCardData?.let {
            // A non-null file sets fileState and builds a new preview card for each emission; null
            // removes the card and resets the status to NONE.
            val observer = Observer<UploadableFile?> { fileData ->
                if (fileData != null) {
                    fileState = fileData.status
                    addFilePreviewCard(fileData)
                } else {
                    filePreviewCard = null
                    fileState = UploadStatus.NONE
                }
            }
            it.observeForever(observer)
            removeFileObserver = { it.removeObserver(observer) }
        }
        isFileUploadEnabled = data.uploadFileEnabled
        isMediaUploadEnabled = data.uploadMediaEnabled
        isEnabled = data.inputEnabled
        data.onSend?.let { onSend = it }
    }

    /**
     * A null or blank idle hint is replaced by the default string resource, and the chosen hint is
     * written back into data.inputHints.
     */
    private fun updateInputStates(data: ChatInputData) {
        hint = if (!data.inputHints.idleHint.isNullOrBlank()) {
            data.inputHints.idleHint!!
        } else {
            context.resources.getString(R.string.type_message_here)
        }
        data.inputHints.idleHint = hint.toString()
        // Idle and None both receive this hint, so applying either state later shows it in the
        // field.
        InputCmpState.Idle.update(hint.toString())
        InputCmpState.None.update(InputCmpState.Idle.inputHint)
    }

    override fun updateUI() {
        chatUIConfig?.let { chatUIConfig ->
            binding.inputFileUploadView.setImageDrawable(chatUIConfig.fileUploadIcon)
            binding.inputMediaUploadView.setImageDrawable(chatUIConfig.mediaUploadIcon)
            sendView?.setUIConfig(chatUIConfig.sendCmpUIConfig)
        }
        super.updateUI()
    }

    private fun applyPassiveState(enabled: Boolean) {
        // Uses isNotEmpty, so whitespace-only text such as "  " yields Send here even though
        // handleTextChange treats it as no text.
        applyState(if (enabled && text.isNotEmpty()) InputCmpState.Send else InputCmpState.None)
    }

    private fun enableSend(enable: Boolean) {
        if (!isEnabled) return
        applyState(if (enable) InputCmpState.Send else InputCmpState.None)
    }

    private var state: InputCmpState = InputCmpState.None

    /**
     * The send component is told every state, but the field is updated only when the state changes
     * or is forced. The field stays enabled only for passive states, and imeOptions always keep
     * the send action bit.
     */
    private fun applyState(state: InputCmpState, forceState: Boolean = false) {
        if (sendView != null) sendView?.applyState(state, forceState)
        if (this.state != state || forceState) {
            this.state = state
            binding.inputView.apply {
                isEnabled = InputCmpState.isPassiveState(state)
                imeOptions = state.imeOptions or EditorInfo.IME_ACTION_SEND
                hint = state.inputHint
            }
        }
    }

    /**
     * Replacing the card clears the old one and removes its view; the new card is inserted at
     * index 0 of inputContainer. Assigning the same card is vetoed.
     */
    private var filePreviewCard: FilePreviewCardViewProvider? by Delegates.vetoable(null) { _, old, new ->
        if (old != new) {
            if (old != null) {
                old.clear()
                binding.inputContainer.removeView(old.view)
            }
            if (new != null) {
                binding.inputContainer.addView(new.view, 0)
            }
            true
        } else false
    }

    /**
     * With no factory the result is null, which removes any existing card. Dismissing notifies the
     * listener and sets the file's status back to NONE.
     */
    private fun addFilePreviewCard(fileData: UploadableFile) {
        filePreviewCard =
            filePreviewCardCmpFactory?.create(context)?.also { it.update(fileData) }
        filePreviewCard?.setOnDismissAction {
            inputListener?.uploadCanceled()
            fileData.status = UploadStatus.NONE
        }
    }

    /**
     * Same replacement rules as the preview card, except the new view is appended to
     * sendViewContainer.
     */
    private var sendView: InputControllersHandler? by Delegates.vetoable(null) { _, old, new ->
        if (old != new) {
            if (old != null) {
                old.clear()
                chatViewBinding.sendViewContainer.removeView(old.view)
            }
            if (new != null) {
                chatViewBinding.sendViewContainer.addView(new.view)
            }
            true
        } else false
    }

    private fun initSendView() {
        if (sendView == null) {
            sendView = sendCmpFactory?.create(context)?.apply {
                chatUIConfig?.let { uiConfig ->
                    uiConfig.sendCmpUIConfig?.let { cmpUIConfig ->
                        setUIConfig(
                            SendUIConfig(context).apply {
                                this.sendImage = cmpUIConfig.sendImage
                                this.sendText = cmpUIConfig.sendText
                                this.textStyle = cmpUIConfig.textStyle
                                this.altHint = cmpUIConfig.altHint
                                this.sendContentDescription =
                                    sendButtonContentDescription ?: cmpUIConfig.sendContentDescription
                                this.activeConfigLanguage = activeComponentLanguage
                            },
                        )
                    }
                }
                // Idle is upgraded to Send while the field holds non-blank text; the state
                // actually applied is returned to the component.
                onStateChange = { state ->
                    val newState = if (state == InputCmpState.Idle &&
                        inputContent().isNotBlank()
                    ) InputCmpState.Send else state
                    this@ChatAutocompleteView.applyState(newState)
                    newState
                }
                setSendClickListener {
                    sendMessage()
                }
            }
        }
    }

    private fun sendMessage() {
        Log.d("ChatAutocompleteView", "send view was clicked")
        // The raw field text is passed on, including any leading or trailing whitespace.
        inputListener?.sendTriggered(inputContent())
        // Clearing fires the text watcher, which sets textExists to false and updates the send
        // button.
        clearText()
        binding.inputView.requestFocus()
    }

    private fun inputContent() = binding.inputView.text.toString()

    private fun clearText() {
        // Skips the assignment when already empty so no extra text change callback fires.
        if (text.isNotEmpty()) text = ""
    }

    private val chatUIConfig: ChatInputUIConfig?
        get() = (uiConfig as? ChatInputUIConfig)

    /**
     * Only toggles visibility; unlike setEnabled it leaves the field and send state untouched.
     */
    override fun enable(enable: Boolean) {
        this.visibility(enable)
    }

    override fun pause() {
        sendView?.pause()
    }

    /**
     * Detaches the LiveData observer and drops the listener; the send component and any preview
     * card stay in the layout.
     */
    override fun clear() {
        sendView?.clear()
        removeFileObserver?.invoke()
        removeFileObserver = null
        inputListener = null
    }
}
