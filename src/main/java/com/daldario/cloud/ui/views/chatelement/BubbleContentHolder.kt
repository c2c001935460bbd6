package com.daldario.cloud.ui.views.chatelement

import android.text.SpannableStringBuilder
import android.view.View
import androidx.compose.ui.graphics.Color
import com.daldario.cloud.core.model.StatusBroken
import com.daldario.cloud.core.model.StatusError
import com.daldario.cloud.core.model.StatusOk
import com.daldario.cloud.core.model.StatusPending
import com.daldario.cloud.core.model.StatusSent
import com.daldario.cloud.integration.core.IncomingElementEvent
import com.daldario.cloud.integration.messenger.attachment.DownloadStatus
import com.daldario.cloud.integration.messenger.attachment.DownloadableFile
import com.daldario.cloud.integration.messenger.translations.TranslationsKeys
import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.components.avatar.AvatarStateResolver
import com.daldario.cloud.ui.components.avatar.AvatarStyles
import com.daldario.cloud.ui.components.avatar.DefaultAvatarImageLoader
import com.daldario.cloud.ui.structure.configuration.UiConfigurations
import com.daldario.cloud.ui.structure.elements.AttachmentElementModel
import com.daldario.cloud.ui.structure.elements.ChatElement
import com.daldario.cloud.ui.structure.elements.ChatElementFactory
import com.daldario.cloud.ui.structure.elements.ContentChatElement
import com.daldario.cloud.ui.structure.elements.IncomingElementModel
import com.daldario.cloud.ui.structure.elements.LocalChatElement
import com.daldario.cloud.ui.structure.elements.MessageGroupPosition
import com.daldario.cloud.ui.structure.elements.OutgoingElementModel
import com.daldario.cloud.ui.utils.getStringResource
import com.daldario.cloud.ui.viewholder.controllers.UIElementController
import com.daldario.cloud.ui.views.adapters.BubbleContentUIAdapter
import com.daldario.cloud.ui.views.formatter.TextFormatter
import com.daldario.cloud.ui.views.formatter.UrlFormatter
import com.daldario.cloud.ui.views.formatter.markdown.MarkdownFormatter
import com.daldario.cloud.ui.views.formatter.markdown.MarkdownFormatterOptions
import java.util.Locale

open class BubbleContentHolder @JvmOverloads constructor(
    protected var contentView: BubbleContentAdapter? = null,
    private val avatarResolver: AvatarStateResolver = AvatarStateResolver(DefaultAvatarImageLoader())
) : ElementControlledViewHolder {

    /**
     * A null controller leaves the previous style and branding in place.
     */
    override var elementController: UIElementController? = null
        set(value) {
            field = value
            if (value != null) {
                setDefaultStyle(value)

                branding = value.brandingMap
            }
        }
    override val view: View?
        get() = contentView?.getView()

    private var dataType: Int? = null
    private var branding: Map<TranslationsKeys, String>? = null

    /**
     * Apply the default style to the content view based on the provided [UIElementController].
     *
     * @param elementController The [UIElementController] containing the style configuration.
     */
    private fun setDefaultStyle(elementController: UIElementController) {
        contentView?.setDefaultStyle(elementController.textStyleConfig, elementController.timestampStyle)
    }

    /**
     * Update the content view with data from the provided [ContentChatElement].
     *
     * @param data The data to be rendered into the view.
     */
    override fun update(data: Any?): BubbleContentHolder {
        if (data is ContentChatElement) {
            dataType = data.elementType()
            contentView?.let { adapter ->
                customize(data.elementType(), adapter, data)

                // Codes -3 and -2 share the delivery-error label. Any code not listed gets no
                // label, so statusText and formattedStatus stay null.
                val (statusLabel, statusFallbackRes) = when (data.status) {
                    StatusError, StatusBroken ->
                        TranslationsKeys.deliveryError to R.string.accessibility_status_error
                    StatusPending ->
                        TranslationsKeys.pending to R.string.accessibility_status_pending
                    StatusOk ->
                        TranslationsKeys.delivered to R.string.accessibility_status_delivered
                    StatusSent ->
                        TranslationsKeys.sent to R.string.accessibility_status_sent
                    else -> null to null
                }
                val statusText = statusLabel?.let {
                    // A branding value for the key wins. The string resource is read only when
                    // branding has no entry for that key.
                    branding?.get(it) ?: statusFallbackRes?.let { res ->
                        adapter.viewContext.getStringResource(res)?.toString()
                    }
                }

                // Capitalizes the first letter of each space-separated word with Locale.ROOT, e.g.
                // "not delivered" becomes "Not Delivered". Empty pieces from double spaces are
                // kept, so the spacing is unchanged.
                val formattedStatus = statusText?.split(" ")?.joinToString(" ") { word ->
                    if (word.isNotEmpty()) word[0].toString().uppercase(Locale.ROOT) + word.substring(1) else word
                }

                // Status -2 replaces the message text with the recovery-error resource, or the
                // literal fallback if that resource is null.
                val content = if (data.status == StatusBroken) {
                    SpannableStringBuilder(
                        adapter.viewContext.getStringResource(R.string.history_element_recovery_error)
                            ?: CorruptedElementText
                    )
                } else {
                    prepareTextContent(data)
                }

                // Blank content hides the text view and skips the formatters and the link callback
                // entirely.
                if (content.isBlank()) {
                    adapter.hideText()
                } else {
                    // Formatters run in list order on the same builder, so markdown is applied
                    // before URLs are linked.
                    val formatters = createTextFormatters(data.markdownEnabled, data is LocalChatElement)
                    formatters.forEach { formatter ->
                        formatter.applyFormat(content)
                    }

                    adapter.setText(content) {
                        elementController?.handleEvent(
                            "user_action",
                            IncomingElementEvent(
                                data.chatStatement,
                                "link_clicked",
                                it
                            )
                        )
                    }
                }

                adapter.setStatus(data.status, formattedStatus)
                val participantName = resolveMetadata(adapter, data)
                resolveAvatar(adapter, data)

                // The description uses the raw data.content and the unformatted statusText, not
                // the formatted or recovery text shown on screen.
                adapter.setBubbleContentDescription(data, data.content, statusText, participantName, branding)

                when (data) {
                    is AttachmentElementModel -> {
                        // Only the first attachment is shown. A null or empty list hides the
                        // attachment view.
                        data.attachments?.firstOrNull()?.let {
                            updateAttachmentLayout(adapter, data, it, content.isNotBlank())
                        } ?: run {
                            adapter.hideAttachmentView()
                        }
                    }

                    else -> {
                        adapter.hideAttachmentView()
                    }
                }

                // This runs after the text is decided, so the recovery-error text counts as text
                // content for tapping.
                toggleMetadata(adapter, data, content.isNotBlank())
            }
        }
        return this
    }

    /**
     * Resolves whether the time of the chat element is displayed, based on the timestamp feature configuration,
     * the element's position within its group, whether it's an outgoing or incoming message, its status and
     * whether its metadata is expanded.
     * If the timestamp should be displayed and is valid, the status bar is enabled and the time is set;
     * otherwise the status bar is disabled.
     *
     * @param adapter The [BubbleContentAdapter] to set the status bar and time.
     * @param data The [ContentChatElement] data associated with the element.
     *
     * @see MessageGroupPosition
     */
    private fun resolveTimeAndStatus(adapter: BubbleContentAdapter, data: ContentChatElement) {
        // When the controller has no value, the configured feature default is used. With no
        // controller at all, the status bar is disabled.
        val isEnabled = elementController?.isEnabled(
            "TimestampDisplay",
            UiConfigurations.FeaturesDefaults.isEnabled("TimestampDisplay")
        ) ?: false

        if (!isEnabled) {
            adapter.enableStatusbar(false)
            return
        }

        val position = data.displayInfo?.position ?: MessageGroupPosition.SINGLE
        val isOutgoing = data is LocalChatElement

        val shouldDisplayTimestamp = shouldShowTimestamp(
            position,
            isOutgoing,
            data.status,
            data.isMetadataExpanded
        )

        // A timestamp of -1 means none is known, so the status bar stays hidden even when display
        // is allowed.
        if (shouldDisplayTimestamp && data.timestamp != -1L) {
            adapter.enableStatusbar(true)
            adapter.setTime(data.timestamp)
        } else {
            adapter.enableStatusbar(false)
        }
    }

    /**
     * Updates the layout of an attachment based on the element's content and properties.
     * Shows and sizes the attachment view and sets its click listener.
     *
     * @param adapter The [BubbleContentAdapter] to update the attachment view.
     * @param data The [ContentChatElement] data associated with the attachment.
     * @param attachment The [DownloadableFile] containing attachment information.
     * @param hasContent Whether the element has additional content alongside the attachment.
     *
     * @see DownloadableFile
     * @see DownloadStatus
     */
    private fun updateAttachmentLayout(
        adapter: BubbleContentAdapter,
        data: ContentChatElement,
        attachment: DownloadableFile,
        hasContent: Boolean
    ) {
        val attachmentAdapter = adapter.showAttachmentView(attachment)
        attachmentAdapter.setFurtherContent(hasContent)
        attachmentAdapter.setIncoming(data is IncomingElementModel)

        // Width excludes horizontal padding, and height is 1.2 times it, e.g. 500 becomes 600.
        // With no view, both are null.
        val width = view?.let { it.width - it.paddingRight - it.paddingLeft }
        val height = width?.let { (it * 1.2).toInt() }
        attachmentAdapter.updateAttachment(attachment, width, height)

        // A click listener is set only for these three states. Other download states get none from
        // this call.
        if (attachment.status == DownloadStatus.NONE
            || attachment.status == DownloadStatus.DOWNLOADED
            || attachment.status is DownloadStatus.ERROR
        ) {
            // The downloaded state is captured at bind time. A later click reports the action
            // chosen here.
            val isDownloaded = attachment.status == DownloadStatus.DOWNLOADED
            attachmentAdapter.setOnClickListener {
                if (!isDownloaded) {
                    // The listener is removed before a download request, so repeated taps send one
                    // download event. Only "open" stays clickable.
                    attachmentAdapter.removeOnClickListener()
                }
                elementController?.handleEvent(
                    "user_action",
                    IncomingElementEvent(
                        data.chatStatement,
                        if (isDownloaded) {
                            "attachment_open"
                        } else "attachment_download",
                        attachment
                    )
                )
            }
        }
    }

    override fun clear() {
        super.clear()
        // Reverting must use the type of the last update and run before the adapter is cleared, so
        // the same provider undoes its own changes.
        contentView?.let {
            dataType?.let { type -> revertChanges(type, it) }
            it.clear()
        }
        // Reset so a second clear does not revert again.
        dataType = null
    }

    /**
     * Customize the content view based on the element type and the element UI provider configured by user.
     *
     * This method applies the appropriate UI customization to the content view based on the specified element type (Incoming or Outgoing)
     * and the element provided by the chat element controller.
     *
     * @param elementType The type of chat element (e.g., Incoming or Outgoing).
     * @param adapter The adapter responsible for managing the content view.
     * @param data The element passed to the customization.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    private fun customize(elementType: Int, adapter: BubbleContentAdapter, data: ContentChatElement) {
        when (elementType) {
            // This type list must match the one in revertChanges, or a customization would be
            // reverted by the other provider.
            ChatElement.OutgoingElement,
            ChatElement.OutgoingImageAttachmentElement,
            ChatElement.OutgoingVideoAttachmentElement,
            ChatElement.OutgoingFileAttachmentElement,
            ChatElement.TimeSlotConfirmationElement -> {
                elementController?.elementUIProvider?.outgoingUIProvider?.customize?.let {
                    // An element that is not of that model is not customized.
                    (data as? OutgoingElementModel)?.let { model -> it.invoke(adapter, model) }
                }
            }

            else -> {
                elementController?.elementUIProvider?.incomingUIProvider?.customize?.let {
                    (data as? IncomingElementModel)?.let { model -> it.invoke(adapter, model) }
                }
            }
        }
    }

    /**
     * Reverts the customizations applied to the content view for the given element type.
     * @param elementType The type of chat element (e.g., Incoming or Outgoing).
     * @param adapter The adapter whose customizations are reverted.
     */
    private fun revertChanges(elementType: Int, adapter: BubbleContentAdapter) {
        when (elementType) {
            ChatElement.OutgoingElement,
            ChatElement.OutgoingImageAttachmentElement,
            ChatElement.OutgoingVideoAttachmentElement,
            ChatElement.OutgoingFileAttachmentElement,
            ChatElement.TimeSlotConfirmationElement -> {
                elementController?.elementUIProvider?.outgoingUIProvider?.revertChanges(adapter)
            }

            else -> {
                elementController?.elementUIProvider?.incomingUIProvider?.revertChanges(adapter)
            }
        }
    }

    private fun createTextFormatters(markdownEnabled: Boolean, isOutgoing: Boolean): List<TextFormatter> {
        return if (markdownEnabled) {
            // Only incoming messages get the == highlight, so incoming and outgoing messages are
            // formatted differently.
            listOf(
                MarkdownFormatter(MarkdownFormatterOptions(applyHighlight = !isOutgoing)),
                urlFormatter
            )
        } else {
            listOf(urlFormatter)
        }
    }

    private fun resolveAvatar(adapter: BubbleContentAdapter, data: ContentChatElement) {
        val displayInfo = data.displayInfo
        // Without displayInfo no avatar is resolved, and a null flow is passed to the adapter.
        val shouldShowAvatar = displayInfo?.shouldShowAvatar ?: false
        val avatarFlow = if (shouldShowAvatar) {
            avatarResolver.resolve(data.participantInfo)
        } else {
            null
        }
        val isLocal = data is LocalChatElement
        val styles = AvatarStyles(loadingColor = elementController?.messageColor?.let { Color(it) })
        // Humanizing applies only to elements that are not local.
        adapter.setAvatar(avatarFlow, styles, ChatElementFactory.humanizeEnabled && !isLocal)
    }

    private fun resolveYouLabel(adapter: BubbleContentAdapter): String? =
        branding?.get(TranslationsKeys.you)
            ?: adapter.viewContext.getStringResource(R.string.participant_you_label)?.toString()

    private fun resolveParticipantName(adapter: BubbleContentAdapter, data: ContentChatElement) {
        adapter.setParticipantName(computeVisibleParticipantName(data, resolveYouLabel(adapter)))
    }

    private fun resolveMetadata(
        adapter: BubbleContentAdapter,
        data: ContentChatElement,
        returnParticipantName: Boolean = true
    ): String? {
        resolveParticipantName(adapter, data)
        resolveTimeAndStatus(adapter, data)
        return if (returnParticipantName) computeAccessibilityParticipantName(
            data,
            resolveYouLabel(adapter),
            ChatElementFactory.humanizeEnabled
        ) else null
    }

    /**
     * The flag lives on the element, so the expanded state survives a later update. Only name and
     * time are refreshed here.
     */
    private fun toggleMetadataExpansion(adapter: BubbleContentAdapter, data: ContentChatElement) {
        data.isMetadataExpanded = !data.isMetadataExpanded
        resolveMetadata(adapter, data, false)
    }

    /**
     * Applies the tap listener and the accessibility action that toggles message metadata visibility.
     * Both are only enabled when the element has text content and its position, direction and status
     * allow revealing the metadata.
     */
    private fun toggleMetadata(adapter: BubbleContentAdapter, data: ContentChatElement, hasTextContent: Boolean) {
        // Clears any tap listener and accessibility action set by an earlier update of this
        // holder.
        if (!hasTextContent) {
            adapter.setBubbleTapListener(null)
            adapter.setMetadataRevealAccessibilityAction(false)
            return
        }

        val position = data.displayInfo?.position ?: MessageGroupPosition.SINGLE
        val isOutgoing = data is LocalChatElement
        val canToggle = canRevealMetadata(position, isOutgoing, data.status)
        val isCombination = data is AttachmentElementModel
        adapter.setTextPartMinHeight(isCombination, isOutgoing)

        adapter.setBubbleTapListener(if (canToggle) {
            { toggleMetadataExpansion(adapter, data) }
        } else null)
        // The action is registered only when canToggle is true, matching the tap listener.
        adapter.setMetadataRevealAccessibilityAction(canToggle) {
            toggleMetadataExpansion(adapter, data)
        }
    }

    /**
     * Returns a new builder built from data.content, so formatters mutate that copy, not the
     * element. Subclasses may override this.
     */
    internal open fun prepareTextContent(data: ContentChatElement): SpannableStringBuilder {
        return SpannableStringBuilder(data.content)
    }

    companion object {
        // Fallback text for elements whose history could not be recovered
        private const val CorruptedElementText = "x x\n @"
        /**
         * A single formatter instance is shared by every holder.
         */
        private val urlFormatter = UrlFormatter()
    }
}
