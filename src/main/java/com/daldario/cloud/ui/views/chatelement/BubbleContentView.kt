package com.daldario.cloud.ui.views.chatelement

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spanned
import android.text.format.Formatter
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.daldario.cloud.integration.messenger.attachment.AttachmentFetcherError
import com.daldario.cloud.integration.messenger.attachment.DownloadStatus
import com.daldario.cloud.integration.messenger.attachment.DownloadableFile
import com.daldario.cloud.integration.messenger.attachment.FileType
import com.daldario.cloud.integration.messenger.translations.TranslationsKeys
import com.daldario.cloud.integration.utils.specifyFileType
import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.components.avatar.Avatar
import com.daldario.cloud.ui.components.avatar.AvatarState
import com.daldario.cloud.ui.components.avatar.AvatarStyles
import com.daldario.cloud.ui.components.avatar.AvatarUiState
import com.daldario.cloud.ui.databinding.FileAttachmentBinding
import com.daldario.cloud.ui.databinding.PreviewAttachmentBinding
import com.daldario.cloud.ui.databinding.UnifiedBubbleChatTextBinding
import com.daldario.cloud.ui.databinding.UnifiedBubbleContentViewBinding
import com.daldario.cloud.ui.databinding.UnifiedBubbleTextBinding
import com.daldario.cloud.ui.structure.configuration.StyleConfig
import com.daldario.cloud.ui.structure.configuration.TimestampStyle
import com.daldario.cloud.ui.structure.elements.AttachmentElementModel
import com.daldario.cloud.ui.structure.elements.ContentChatElement
import com.daldario.cloud.ui.structure.elements.IncomingChatElement
import com.daldario.cloud.ui.structure.elements.LocalChatElement
import com.daldario.cloud.ui.theme.MobileMessengerTheme
import com.daldario.cloud.ui.utils.containURLs
import com.daldario.cloud.ui.utils.getCustomizeLinkMovementMethod
import com.daldario.cloud.ui.utils.toSpokenTimeFormat
import com.daldario.cloud.ui.views.BottomStatusbarView
import com.daldario.cloud.ui.views.adapters.BottomedStatusbarElementAdapter
import com.daldario.cloud.ui.views.adapters.ElementContentAdapter
import com.daldario.cloud.ui.views.adapters.StatusbarAdapter

import kotlinx.coroutines.flow.Flow

/**
 *
 * An [BubbleContentView] is a composite view responsible for encapsulating sub-views that represent a complete
 * bubble: the avatar, the message text and the status/timestamp information.
 *
 * @property bottomStatusBar the flag which defines what statusbar type to use. If it is equal to true than
 * [R.layout.unified_bubble_bottom_statusbar] is used below the text, otherwise [R.layout.unified_bubble_chat_text].
 * @constructor Creates a [BubbleContentView] in provided [context] and [attrs].
 */
open class BubbleContentView @JvmOverloads constructor(
    context: Context,
    private var bottomStatusBar: Boolean = true,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr), BubbleContentAdapter {

    /**
     * The TextView that shows the actual message content when a bottom statusbar is used.
     */
    private var contentTextView: TextView? = null

    /**
     * The statusbar view that displays timestamp and delivery status when a bottom statusbar is used.
     */
    private var bottomStatusbarView: View? = null

    protected val bubbleView: ViewGroup
        get() = bubbleViewBinding.ceBubbleBack
    private var bubbleViewBinding: UnifiedBubbleContentViewBinding

    /**
     *  The alignment for the components of [BubbleContentView].
     *
     *  It should be one of:\
     *  [Gravity.TOP] + [Gravity.START] for aligning all components in top left corner.\
     *  [Gravity.TOP] + [Gravity.END] for aligning all components in top right corner.\
     *  [Gravity.BOTTOM] + [Gravity.START] for aligning all components in bottom left corner.\
     *  [Gravity.BOTTOM] + [Gravity.END] for aligning all components in bottom right corner.
     *
     *  It is LTR-layout-based alignment, e.g. [Gravity.START] means left alignment for LTR and
     *  right alignment for RTL.
     *
     *  The default value is [Gravity.BOTTOM or Gravity.START]
     */
    protected var contentAlignment = Gravity.BOTTOM or Gravity.START

    /**
     * Adapter for content elements (text, status, and timestamp).
     * This adapter allows operating with text-related elements
     * within the chat bubble, including displaying text and managing timestamps.
     */
    internal var chatTextAdapter: ElementContentAdapter? = null

    /**
     * Gets the avatar view component.
     * Returns null if no avatar view has been set.
     *
     * @return the avatar view or null if not set.
     */
    protected var avatarView: ComposeView? = null
        private set
    private var attachmentView: AttachmentAdapter? = null
    /**
     * This stays null until set and is passed unchanged to each attachment view.
     */
    private var attachmentProgressBarColor: Int? = null
    private var attachmentTextColor: Int? = null

    private var adaptStatusToText: (() -> Unit)? = null

    init {
        // Params the caller already set are kept; only a view without params gets the bubble
        // defaults.
        if (layoutParams == null) {
            layoutParams = ViewsLayoutParams.bubbleDefaultLayoutParams
        }
        bubbleViewBinding = UnifiedBubbleContentViewBinding.inflate(
            LayoutInflater.from(context),
            this,
        )

        // Provide root container to accessibility services for focus management
        // Disable individual element focus - accessibility action handles revealing status
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
        isFocusable = true
        nextFocusRightId = R.id.scrollDownFb
        bubbleView.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        bubbleView.isFocusable = false // Don't make root individually focusable
        descendantFocusability =
            FOCUS_BLOCK_DESCENDANTS // Treat entire bubble as one focusable element
        installMetadataRevealAccessibilityDelegate()

        // This must run before applyMinBubbleHeight, which adjusts contentTextView. That view
        // exists only after the content is inflated.
        inflateBubbleContent()
        applyMinBubbleHeight()
    }

    /**
     * Determines whether text selection is enabled within the content of the chat bubble.
     * For external view integrators, this property allows enabling or disabling the ability
     * for users to select text within the bubble, enhancing flexibility for content interaction.
     */
    @Suppress("ktlint:standard:property-naming")
    override var adaptSelectableText: Boolean
        get() = chatTextAdapter?.adaptSelectableText ?: false
        set(value) {
            // With no adapter, the setter does nothing and the getter reports false.
            chatTextAdapter?.adaptSelectableText = value
        }

    /**
     * Registers tap/click handlers on the bubble container and content text.
     * Clears prior listeners when [onTap] is null.
     *
     * @param onTap action invoked when the bubble is tapped.
     */
    override fun setBubbleTapListener(onTap: (() -> Unit)?) {
        // Both views share one listener, and a null onTap removes it from both.
        val listener = onTap?.let { tap -> View.OnClickListener { tap() } }
        bubbleView.setOnClickListener(listener)
        contentTextView?.setOnClickListener(listener)
    }

    /**
     * Adjusts the minimum height of the message text part.
     * When enabled (collapsed state), sets a minimum height based on message_bubble_min_height.
     * When disabled, removes the height constraint and lets the text fill the available space.
     *
     * @param enabled When true, applies minHeight based on message_bubble_min_height dimen.
     *                When false, removes height constraint.
     * @param outgoing Whether the message is outgoing (right aligned) or incoming (left aligned).
     *                 For outgoing messages, the text is shifted up by 7 pixels.
     */
    override fun setTextPartMinHeight(
        enabled: Boolean,
        outgoing: Boolean,
    ) {
        // This returns without change when no bottom statusbar was inflated or the text is not
        // inside a LinearLayout.
        val textView = contentTextView ?: return
        val lp = textView.layoutParams as? LinearLayout.LayoutParams ?: return
        if (enabled) {
            // Collapsed state: use wrap_content and minHeight
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT
            lp.weight = 0f
            val minHeightPx =
                resources.getDimensionPixelSize(com.daldario.cloud.ui.R.dimen.message_bubble_min_height)
            textView.minHeight = minHeightPx
            // Apply visual offset (non-layout-affecting)
            textView.translationY = if (outgoing) -7f else 0f
        } else {
            // Expanded state: use 0dp height with weight to fill available space
            lp.height = 0
            // A height of 0 with weight 1 lets the LinearLayout give the text all remaining space;
            // a height of 0 alone would collapse it.
            lp.weight = 1f
            textView.minHeight = 0
            textView.translationY = 0f
        }
        // Reassigning the params requests a new layout, which editing them in place does not.
        textView.layoutParams = lp
    }

    /**
     * Installs an accessibility delegate on this bubble container so assistive technologies can
     * focus and activate the reveal gesture. Only sets [AccessibilityNodeInfoCompat.ACTION_CLICK]
     * when a reveal callback is registered.
     */
    private fun installMetadataRevealAccessibilityDelegate() {
        ViewCompat.setAccessibilityDelegate(
            this,
            object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfoCompat,
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    // This is checked each time the node is built, so a change of reveal action
                    // shows up the next time a service queries the node.
                    if (metadataRevealAction != null) {
                        info.isClickable = true
                        info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK)
                    }
                }

                override fun performAccessibilityAction(
                    host: View,
                    action: Int,
                    args: Bundle?,
                ): Boolean {
                    // The value is read once into a local so that the null check and the call see
                    // the same value.
                    val reveal = metadataRevealAction
                    if (action == AccessibilityNodeInfoCompat.ACTION_CLICK && reveal != null) {
                        reveal.invoke()
                        return true
                    }
                    // Any other action, and ACTION_CLICK with no reveal registered, keeps the
                    // default handling.
                    return super.performAccessibilityAction(host, action, args)
                }
            },
        )
    }

    /**
     * Enables or disables the accessibility reveal action (ACTION_CLICK) on this bubble container.
     * When enabled, the delegate advertises [AccessibilityNodeInfoCompat.ACTION_CLICK] and invokes
     * [onReveal] on activation, allowing screen reader users to reveal hidden status without sighted gestures.
     *
     * @param enabled true to register the reveal action, false to remove it.
     * @param onReveal callback invoked when the accessibility service triggers ACTION_CLICK. Ignored when
     *   [enabled] is false.
     */
    override fun setMetadataRevealAccessibilityAction(
        enabled: Boolean,
        onReveal: (() -> Unit)?,
    ) {
        // A null onReveal with enabled true also removes the action.
        val actionToInstall = if (enabled) onReveal else null
        metadataRevealAction = actionToInstall
    }

    /**
     * This initializer runs after the init block, so it sets the field to null once init has
     * finished. That is harmless here because the delegate reads it only when an accessibility
     * event arrives. Any field that init assigns must be declared above the init block, or its
     * initializer would overwrite the value.
     */
    private var metadataRevealAction: (() -> Unit)? = null

    private fun applyMinBubbleHeight() {
        val minHeightPx =
            resources.getDimensionPixelSize(com.daldario.cloud.ui.R.dimen.message_bubble_min_height)
        bubbleView.minimumHeight = minHeightPx
        bubbleViewBinding.ceBubbleBack.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        contentTextView?.let { textView ->
            textView.gravity = (textView.gravity and Gravity.VERTICAL_GRAVITY_MASK.inv()) or
                Gravity.CENTER_VERTICAL
        }
    }

    /**
     * Inflates a content of the bubble except the content-specific part.
     */
    protected fun inflateBubbleContent() {
        // Every helper that touches the avatar skips it while this is null.
        avatarView = bubbleViewBinding.ceBubbleIcon
        inflateStatusbar()
        // This runs from the constructor, so an override executes before the subclass's own
        // properties are initialized and must not rely on them.
        inflateExtras()
        requestLayout()
    }

    private fun inflateStatusbar() {
        chatTextAdapter = prepareContentAdapter()
    }

    private fun prepareContentAdapter(): ElementContentAdapter =
        if (bottomStatusBar) {
            this.contentTextView =
                UnifiedBubbleTextBinding
                    .inflate(LayoutInflater.from(context), bubbleView, true)
                    .ceBubbleContentTextView
            // Content description on parent bubble will include all content
            // Don't make child individually focusable
            contentTextView?.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
            contentTextView?.isFocusable = false
            bubbleViewBinding.ceBubbleDetailsStub.apply {
                // The stub's layout must be set before inflate(), and a ViewStub can be inflated
                // only once, so this path, and inflateBubbleContent, must run only once per view.
                layoutResource = R.layout.unified_bubble_bottom_statusbar
            }.inflate().let {
                // The stub layout's root must be a BottomStatusbarView. Otherwise this field stays
                // null and the non-null cast to StatusbarAdapter below throws.
                this.bottomStatusbarView = it as? BottomStatusbarView
                BottomedStatusbarElementAdapter(
                    this.contentTextView,
                    this.bottomStatusbarView as StatusbarAdapter,
                )
            }
        } else {
            // In this mode the inflated chat text view is itself the adapter and contentTextView
            // stays null, so hideText, the text tap listener and setTextPartMinHeight do nothing
            // to it.
            UnifiedBubbleChatTextBinding
                .inflate(LayoutInflater.from(context), bubbleView, true)
                .ceBubbleContentChatText
        }

    /**
     * Override this method if your content implementation should inflate additional content in
     * the bubble except the content-specific part.
     */
    protected open fun inflateExtras() {
        // There is no need to inflate any content.
    }

    /**
     * Sets the text of the content to be displayed.
     *
     * @param text the text to be displayed.
     * @param onLinkPress the optional callback to be called on press of a link.
     */
    override fun setText(
        text: Spanned,
        onLinkPress: ((String) -> Unit)?,
    ) {
        chatTextAdapter?.text = text
        contentTextView?.visibility = View.VISIBLE
        // Text without URLs keeps any movement method set earlier; clear() resets it.
        if (containURLs(text)) {
            chatTextAdapter?.setMovementMethod(getCustomizeLinkMovementMethod(onLinkPress))
        }
    }

    /**
     * Hides a text view.
     */
    override fun hideText() {
        contentTextView?.visibility = View.GONE
    }

    /**
     * Show an attachment view. If the attachment view is already showing then it doesn't add new one.
     *
     * @param attachment to download.
     * @return [AttachmentAdapter] to fill UI.
     */
    override fun showAttachmentView(attachment: DownloadableFile): AttachmentAdapter {
        val adapter =
            when (attachment.fileType) {
                // Images reuse the attachment view already held only when it is an image view.
                FileType.IMAGE -> (attachmentView as? ImageAttachmentView) ?: ImageAttachmentView(addNewPreviewAttachmentView())
                FileType.VIDEO -> {
                    // A video gets the preview view unless its download failed, or it finished
                    // downloading without a preview image; in those cases it falls back to the
                    // file view. An existing view is reused only when it is already of the chosen
                    // kind.
                    (attachment.status !is DownloadStatus.ERROR && (attachment.status != DownloadStatus.DOWNLOADED || attachment.preview != null)).let {
                        if (it) {
                            (attachmentView as? VideoAttachmentView)
                                ?: VideoAttachmentView(addNewPreviewAttachmentView())
                        } else {
                            (attachmentView as? FileAttachmentView)
                                ?: addNewFileAttachmentView()
                        }
                    }
                }
                else -> (attachmentView as? FileAttachmentView) ?: addNewFileAttachmentView()
            }

        return adapter.apply {
            // Stored so the next call can reuse this view. The saved colors are re-applied on
            // every call and stay null until setProgressBarColor or setTextStyle has run.
            this@BubbleContentView.attachmentView = this
            setProgressBarColor(attachmentProgressBarColor)
            setFileAttachmentTextColor(attachmentTextColor)
        }
    }

    private fun addNewFileAttachmentView(): FileAttachmentView {
        // Removing any previous attachment root first keeps at most one attachment in the bubble.
        // Adding at index 0 places it before the text.
        bubbleView.removeView(bubbleView.findViewById(R.id.attachment_root))
        val content = FileAttachmentBinding.inflate(LayoutInflater.from(context), bubbleView, false)
        this.bubbleView.addView(content.root, 0)
        return FileAttachmentView(content)
    }

    private fun addNewPreviewAttachmentView(): PreviewAttachmentBinding {
        // The same single-attachment rule as the file view applies. It is inflated detached so
        // that it can be inserted at index 0.
        bubbleView.removeView(bubbleView.findViewById(R.id.attachment_root))
        return PreviewAttachmentBinding.inflate(LayoutInflater.from(context), bubbleView, false)
            .also { content -> bubbleView.addView(content.root, 0) }
    }

    /**
     * Hide an attachment view by removing it from content layout.
     */
    override fun hideAttachmentView() {
        bubbleView.findViewById<View>(R.id.attachment_root)?.let {
            bubbleView.removeView(it)
        }
        attachmentView = null
    }

    /**
     * Set a color for default progress bar
     *
     * @param color which will be applied to progress bar color
     */
    override fun setProgressBarColor(color: Int) {
        // This is only stored. It reaches the attachment view on the next showAttachmentView call.
        attachmentProgressBarColor = color
    }

    /**
     * Specifies drawable resource for background of chat bubble container.
     */
    override var uiBackground: Drawable?
        get() = bubbleView.background
        set(value) {
            bubbleView.background = value
        }

    /**
     * Returns `true` if all components in [BubbleContentView] are aligned right-to-left,
     * `false` if they are left-to-right.
     *
     * @return `true` if the components are aligned right-to-left, `false` otherwise.
     */
    protected val isAlignedRTL: Boolean
        get() = contentAlignment == Gravity.BOTTOM or Gravity.END ||
            contentAlignment == Gravity.TOP or Gravity.END

    /**
     * Returns `true` if all components in [BubbleContentView] are aligned to the top,
     * `false` if aligned to the bottom.
     *
     * @return `true` if the components are aligned to the top, `false` otherwise.
     */
    protected val isAlignedTop: Boolean
        get() = contentAlignment == Gravity.TOP or Gravity.END ||
            contentAlignment == Gravity.TOP or Gravity.START

    /**
     * Sets the alignment for the components of [BubbleContentView].
     *
     * It should be one of:\
     * [Gravity.TOP] + [Gravity.START] for aligning all components in top left corner.\
     * [Gravity.TOP] + [Gravity.END] for aligning all components in top right corner.\
     * [Gravity.BOTTOM] + [Gravity.START] for aligning all components in bottom left corner.\
     * [Gravity.BOTTOM] + [Gravity.END] for aligning all components in bottom right corner.
     *
     * It is LTR-layout-based alignment, e.g. [Gravity.START] means left alignment for LTR and
     * right alignment for RTL.
     *
     * @param alignment the new alignment for all components.
     */
    override fun setComponentAlignment(alignment: Int) {
        this.contentAlignment = alignment

        // Starting from the current constraints means only the ones touched below change. An
        // alignment outside the four cases is still stored in contentAlignment but leaves the
        // constraints as they were.
        val flow = ConstraintSet()
        flow.clone(this)

        when (alignment) {
            Gravity.BOTTOM or Gravity.START -> {
                addLTRAlignment(flow)
                addBottomAlignment(flow)
            }
            Gravity.BOTTOM or Gravity.END -> {
                addRTLAlignment(flow)
                addBottomAlignment(flow)
            }
            Gravity.TOP or Gravity.START -> {
                addLTRAlignment(flow)
                addTopAlignment(flow)
            }
            Gravity.TOP or Gravity.END -> {
                addRTLAlignment(flow)
                addTopAlignment(flow)
            }
        }
        flow.applyTo(this)
    }

    /**
     * Sets the content description that will be available to accessibility.
     *
     * @param data the chat message element data.
     * @param message the message text content.
     * @param status the message status (Seen/Delivered).
     * @param participantName the participant name (agent name).
     * @param branding the UI translation labels map.
     */
    override fun setBubbleContentDescription(
        data: ContentChatElement,
        message: String?,
        status: String?,
        participantName: String?,
        branding: Map<TranslationsKeys, String>?,
    ) {
        val prefix =
            when (data) {
                is IncomingChatElement -> branding?.get(TranslationsKeys.agentMessageAccessibilityPrefix)
                is LocalChatElement -> branding?.get(TranslationsKeys.userMessageAccessibilityPrefix)
                else -> ""
            }

        // Clean and filter to prevent double punctuation
        val cleanParticipantName = participantName?.trim()?.takeIf { it.isNotBlank() } // name of the sender
        val cleanMessage = message?.takeIf { it.isNotBlank() } // message content
        // The status is left out for incoming messages.
        val cleanStatus = status?.takeIf { it.isNotBlank() && data !is IncomingChatElement } // status
        val readableTime = data.timestamp.toSpokenTimeFormat() // time of the message
        // Only the first attachment is described.
        val attachment = (data as? AttachmentElementModel)?.attachments?.firstOrNull() // first attachment only

        if (attachment != null) {
            val name = attachment.fileName?.takeIf { it.isNotBlank() }
            val size = attachment.fileSize?.let { Formatter.formatFileSize(context, it) }
            val errorStatus =
                if (attachment.status == DownloadStatus.ERROR(AttachmentFetcherError.CONNECTION_ERROR)) {
                    branding?.get(TranslationsKeys.retryDownload) ?: ""
                } else {
                    ""
                }

            // The spoken type comes from the file name, which can differ from attachment.fileType.
            val fileType = specifyFileType(name)

            val type =
                when (fileType) {
                    FileType.IMAGE -> branding?.get(TranslationsKeys.image) ?: context.getString(R.string.accessibility_image_prefix)
                    FileType.VIDEO -> branding?.get(TranslationsKeys.video) ?: context.getString(R.string.accessibility_video_prefix)
                    FileType.AUDIO -> branding?.get(TranslationsKeys.audio) ?: context.getString(R.string.accessibility_audio_prefix)
                    FileType.DOCUMENT -> branding?.get(TranslationsKeys.document) ?: context.getString(R.string.accessibility_document_prefix)
                    FileType.PDF, FileType.OTHER -> branding?.get(TranslationsKeys.file) ?: context.getString(R.string.accessibility_file_prefix)
                    else -> ""
                }

            // Images and videos are announced by type alone, without name or size.
            val attachmentData =
                if (fileType == FileType.IMAGE || fileType == FileType.VIDEO) {
                    listOfNotNull(type, errorStatus).joinToString(" ")
                } else {
                    listOfNotNull(type, name, size, errorStatus).joinToString(" ")
                }

            // The result reads "<sender>, <prefix>, <attachment>, <message>, <time>, <status>",
            // with null parts dropped and the whole string trimmed.
            contentDescription =
                BubbleContentDescriptionBuilder.build(prefix, cleanParticipantName, attachmentData, cleanMessage, readableTime, cleanStatus)
        } else {
            contentDescription =
                BubbleContentDescriptionBuilder.build(prefix, cleanParticipantName, null, cleanMessage, readableTime, cleanStatus)
        }
    }

    /**
     * Sets IDs to the bubble to support accessibility framework.
     *
     * @param messageId the message view ID.
     * @param timestampId the timestamp view ID.
     */
    override fun setAccessibilityIds(
        messageId: Int,
        timestampId: Int,
    ) {
        (chatTextAdapter as BottomedStatusbarElementAdapter).apply {
            // The cast above throws when the view was built without a bottom statusbar, because
            // the adapter is then the chat text view. Call this only in bottom-statusbar mode.
            textView?.id = messageId
            (statusbarAdapter as? BottomStatusbarView)?.setAccessibilityId(timestampId)
        }
    }

    private fun addLTRAlignment(flow: ConstraintSet) {
        avatarView?.run {
            // The avatar sits against the parent's start. Clearing its end leaves it a single
            // horizontal anchor.
            flow.connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            flow.clear(id, ConstraintSet.END)
            flow.setHorizontalBias(id, 0f)
        }

        // The bubble spans from the avatar barrier to the parent end. Bias 0 pushes it against the
        // start side when it is narrower than that span.
        flow.connect(bubbleView.id, ConstraintSet.START, bubbleViewBinding.barrierIconEnd.id, ConstraintSet.END)
        flow.connect(bubbleView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        flow.setHorizontalBias(bubbleView.id, 0f)

        bottomStatusbarView?.run {
            // The statusbar lines up with the bubble's start edge.
            flow.connect(id, ConstraintSet.START, bubbleView.id, ConstraintSet.START)
            flow.connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            flow.setHorizontalBias(id, 0f)
        }
    }

    private fun addRTLAlignment(flow: ConstraintSet) {
        avatarView?.run {
            // This mirrors the LTR case: the avatar sits at the parent end, the bubble lies
            // between the parent start and the avatar barrier with bias 1, and the statusbar
            // aligns to the bubble's end edge.
            flow.connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            flow.clear(id, ConstraintSet.START)
            flow.setHorizontalBias(id, 1f)
        }

        flow.connect(bubbleView.id, ConstraintSet.END, bubbleViewBinding.barrierIconStart.id, ConstraintSet.START)
        flow.connect(bubbleView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        flow.setHorizontalBias(bubbleView.id, 1f)

        bottomStatusbarView?.run {
            flow.connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            flow.connect(id, ConstraintSet.END, bubbleView.id, ConstraintSet.END)
            flow.setHorizontalBias(id, 1f)
        }
    }

    /**
     * Sets the margins around the text element.
     *
     * @param left The left margin in pixels.
     * @param top The top margin in pixels.
     * @param right The right margin in pixels.
     * @param bottom The bottom margin in pixels.
     */
    override fun setTextMargins(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
    ) {
        chatTextAdapter?.setMargins(left, top, right, bottom)
    }

    /**
     * Sets the padding of the text element, customizing the spacing around the text.
     *
     * @param left The left padding in pixels.
     * @param top The top padding in pixels.
     * @param right The right padding in pixels.
     * @param bottom The bottom padding in pixels.
     */
    override fun setTextPadding(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
    ) {
        chatTextAdapter?.setPadding(left, top, right, bottom)
    }

    override fun enableStatusbar(enable: Boolean) {
        chatTextAdapter?.enableStatusbar(enable)
    }

    private fun addTopAlignment(flow: ConstraintSet) {
        avatarView?.run {
            // Bias 0 pins a view to the top and 1 to the bottom. It only moves a view that is
            // constrained on both its top and bottom.
            flow.setVerticalBias(id, 0f)
        }
        flow.setVerticalBias(bubbleView.id, 0f)
    }

    private fun addBottomAlignment(flow: ConstraintSet) {
        avatarView?.run {
            flow.setVerticalBias(id, 1f)
        }
        flow.setVerticalBias(bubbleView.id, 1f)
    }

    override fun setStatusbarComponentsAlignment(alignment: Int) {
        chatTextAdapter?.setStatusbarAlignment(alignment)
    }

    // True when the statusbar sits opposite to the content alignment and is at least as wide as the text.
    private fun needsToAdapt(
        adapter: ElementContentAdapter,
        statusAlignment: Int,
    ): Boolean {
        val textView = (adapter as? BottomedStatusbarElementAdapter)?.textView ?: return false
        val statusbarView = bottomStatusbarView ?: return false

        // UNSPECIFIED measures each view at its natural, unconstrained width, independent of the
        // width the parent would allow. These measured sizes are overwritten on the next layout
        // pass.
        statusbarView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        textView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)

        // Example: with content aligned BOTTOM|END and the statusbar at START, a 120 px text and a
        // 160 px statusbar give true, while a 200 px text gives false. Any statusbar alignment
        // other than START or END gives false.
        return when (statusAlignment) {
            Gravity.START ->
                contentAlignment and Gravity.END == Gravity.END &&
                    textView.measuredWidth <= statusbarView.measuredWidth
            Gravity.END ->
                contentAlignment and Gravity.START == Gravity.START &&
                    textView.measuredWidth <= statusbarView.measuredWidth
            else -> null
        } ?: false
    }

    /**
     * Configure whether status view be shown.
     *
     * @param enable the flag which defines whether the status view should be shown.
     */
    override fun enableStatusView(enable: Boolean) {
        chatTextAdapter?.enableStatus(enable)
    }

    /**
     * Configure whether timestamp view be shown.
     *
     * @param enable the flag which defines whether the timestamp view should be shown.
     */
    override fun enableTimestampView(enable: Boolean) {
        chatTextAdapter?.enableTimestamp(enable)
    }

    /**
     * Configure timestamp style
     *
     * @param timestampStyle new timestamp style.
     */
    override fun setTimestampStyle(timestampStyle: TimestampStyle) {
        chatTextAdapter?.setStyle(StyleConfig.empty(), timestampStyle)
    }

    /**
     * Configure text style.
     *
     * @param styleConfig new text style.
     */
    override fun setTextStyle(styleConfig: StyleConfig) {
        chatTextAdapter?.setStyle(styleConfig)
        // This is saved for the attachment view and applied on the next showAttachmentView call.
        attachmentTextColor = styleConfig.color
    }

    /**
     * Configure default text and timestamp styles.
     *
     * @param styleConfig new text style.
     * @param timestampStyle new timestamp style.
     */
    override fun setDefaultStyle(
        styleConfig: StyleConfig,
        timestampStyle: TimestampStyle,
    ) {
        chatTextAdapter?.setDefaultStyle(styleConfig, timestampStyle)
    }

    /**
     * Configure the color of all links in text.
     *
     * @param color new color for links.
     */
    override fun setLinkTextColor(color: Int) {
        chatTextAdapter?.setLinkTextColor(color)
    }

    /**
     * Sets the margins around the status. The provided margins override any previously set margins.
     *
     * @param left The left margin in pixels.
     * @param top The top margin in pixels.
     * @param right The right margin in pixels.
     * @param bottom The bottom margin in pixels.
     */
    override fun setStatusMargins(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
    ) {
        chatTextAdapter?.setStatusMargins(left, top, right, bottom)
    }

    /**
     * Changes the resource of the status.
     *
     * @param status status state.
     * @param statusText message to set to status view.
     */
    override fun setStatus(
        status: Int,
        statusText: String?,
    ) {
        chatTextAdapter?.setStatus(status, statusText)
    }

    /**
     * Sets the participant name to the statusbar.
     *
     * @param name the participant name.
     */
    override fun setParticipantName(name: String?) {
        chatTextAdapter?.setParticipantName(name)
    }

    /**
     * Renders the avatar from [state], or hides the avatar view when [state] is null.
     */
    override fun setAvatar(
        state: Flow<AvatarUiState>?,
        styles: AvatarStyles,
        humanizeEnabled: Boolean,
    ) {
        val view = avatarView ?: return
        if (state == null) {
            view.visibility = View.GONE
            // Releasing the composition means a hidden avatar keeps no running flow collection.
            view.disposeComposition()
        } else {
            view.visibility = View.VISIBLE
            view.setContent {
                // AvatarState.None is shown until the flow emits. Collection follows the lifecycle
                // of the view's owner.
                val avatarState by state.collectAsStateWithLifecycle(initialValue = AvatarUiState(AvatarState.None))

                MobileMessengerTheme {
                    Avatar(avatarState, styles = styles)
                }
            }
        }
        // This runs after the visibility change above, because the margin depends on whether the
        // avatar is visible.
        applyAvatarMargin(humanizeEnabled, styles)
    }

    private fun applyAvatarMargin(
        humanizeEnabled: Boolean,
        styles: AvatarStyles,
    ) {
        val avatarVisible = avatarView?.visibility == View.VISIBLE
        val newMarginPx =
            when {
                // Example: an endSpacing of 8 dp at density 2.75 gives 22 px, and the result is
                // truncated toward zero. When the avatar is hidden but humanize is on, slotWidth
                // is used instead; otherwise the margin is 0.
                avatarVisible -> TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, styles.endSpacing.value, resources.displayMetrics).toInt()
                humanizeEnabled -> TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, styles.slotWidth.value, resources.displayMetrics).toInt()
                else -> 0
            }
        val bubbleParams = bubbleView.layoutParams as? MarginLayoutParams ?: return
        // The margin goes on the side facing the avatar: END-aligned bubbles get it as marginEnd,
        // all others as marginStart.
        val (start, end) = if (isAlignedRTL) 0 to newMarginPx else newMarginPx to 0
        bubbleParams.marginStart = start
        bubbleParams.marginEnd = end
        bubbleView.layoutParams = bubbleParams
    }

    /**
     * Changes the resource of status icon.
     *
     * @param styleIdRes The style resource to apply to the status icon.
     */
    override fun setStatusIconConfig(styleIdRes: Int) {
        chatTextAdapter?.setStatusIconConfig(styleIdRes)
    }

    /**
     * Sets timestamp to timestamp view.
     *
     * @param time new timestamp in milliseconds.
     */
    override fun setTime(time: Long) {
        chatTextAdapter?.time = time
        // After the time text changes, the registered adaptation, if any, runs again.
        adaptStatusToText?.invoke()
    }

    /**
     * Sets a padding inside of this view.
     *
     * @param left The left padding in pixels that should be applied to the left
     * of the content.
     * @param top The top padding in pixels that should be applied to above the
     * content.
     * @param right The right padding in pixels that should be applied to the
     * right of the content.
     * @param bottom The bottom padding in pixels that should be applied to below
     * the content.
     */
    override fun setMargins(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
    ) {
        // Despite the name, the values become this container's padding, not its layout margins.
        setPadding(left, top, right, bottom)
        requestLayout()
    }

    /**
     * Sets background padding inside of this view.
     *
     * @param left The left padding in pixels that should be applied to the left
     * of the content.
     * @param top The top padding in pixels that should be applied to above the
     * content.
     * @param right The right padding in pixels that should be applied to the
     * right of the content.
     * @param bottom The bottom padding in pixels that should be applied to below
     * the content.
     */
    override fun setBubblePadding(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
    ) {
        // This padding applies inside the bubble background, around its text and attachment.
        bubbleView.setPadding(left, top, right, bottom)
    }

    override fun clear() {
        super.clear()
        chatTextAdapter?.apply {
            // Reset the link movement method before clearing the text.
            setMovementMethod(null)
            clear()
        }
        attachmentView?.clear()
    }
}
