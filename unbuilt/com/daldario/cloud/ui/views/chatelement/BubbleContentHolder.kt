/*
 * Binds one chat content element to a BubbleContentAdapter. update picks a provider customization
 * by element type and derives the text, visible status text and accessibility status from the
 * element's status. It then formats and shows the text, and shows or hides the first attachment
 * and the timestamp. The UIElementController held in elementController supplies default styling,
 * branding strings, feature flags and the sink for link and attachment tap events. The element
 * type is kept between update and clear, so clear can undo the same provider's customization
 * before resetting the adapter. Assign elementController before update; otherwise there is no
 * branding, customization or event delivery.
 */
package com.daldario.cloud.ui.views.chatelement

import android.text.SpannableStringBuilder
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import com.daldario.cloud.integration.core.IncomingElementEvent
import com.daldario.cloud.integration.messenger.attachment.DownloadStatus
import com.daldario.cloud.integration.messenger.attachment.DownloadableFile
import com.daldario.cloud.integration.messenger.translations.TranslationsKeys
import com.daldario.cloud.ui.structure.configuration.UiConfigurations
import com.daldario.cloud.ui.structure.elements.AttachmentElementModel
import com.daldario.cloud.ui.structure.elements.ContentChatElement
import com.daldario.cloud.ui.structure.elements.IncomingElementModel
import com.daldario.cloud.ui.structure.elements.LocalChatElement
import com.daldario.cloud.ui.structure.elements.OutgoingElementModel
import com.daldario.cloud.ui.utils.getStringResource
import com.daldario.cloud.ui.viewholder.controllers.UIElementController
import com.daldario.cloud.ui.views.formatter.TextFormatter
import com.daldario.cloud.ui.views.formatter.UrlFormatter
import com.daldario.cloud.ui.views.formatter.markdown.MarkdownFormatter
import com.daldario.cloud.ui.views.formatter.markdown.MarkdownFormatterOptions

@StabilityInferred(parameters = 0)
internal open class BubbleContentHolder @JvmOverloads constructor(
    protected var contentView: BubbleContentAdapter? = null,
) : ElementControlledViewHolder {

    override val view: View?
        get() = contentView?.view

    /**
     * Assigning a non-null controller applies its default style to the bubble and caches its
     * branding map. Assigning null stores null but leaves the cached branding as it was.
     */
    override var elementController: UIElementController? = null
        set(value) {
            field = value
            value?.also {
                setDefaultStyle(it)
                branding = it.brandingMap
            }
        }

    /**
     * Element type from the last update. clear reads it to pick the provider whose changes are
     * reverted.
     */
    private var dataType: Int? = null
    /**
     * Translation overrides from the controller. Status descriptions prefer these and fall back to
     * string resources.
     */
    private var branding : Map<TranslationsKeys, String>? = null

    /**
     * Data that is not a ContentChatElement, or a holder with no contentView, leaves the view
     * unchanged. The holder is returned either way so calls can be chained.
     */
    override fun update(data: Any?): BubbleContentHolder {
        (data as? ContentChatElement)?.let { element ->
            dataType = element.elementType()
            contentView?.apply {
                // Provider customization runs before any content is set.
                customize(element.elementType(), this, element)

                // The triple holds the text to show, a visible status label (set only for the
                // corrupted case) and the accessibility status text. For example, status 2 keeps
                // the element's own text, has no label and uses the branding "sent" string if
                // present.
                val (contentToDisplay, statusVisibleDescription, statusDescription) =
                    when (element.status()) {
                        // pending
                        -1 -> Triple(
                            prepareTextContent(element),
                            null,
                            branding?.get(TranslationsKeys.pending)
                                ?: getStringResource(viewContext, "R.string.accessibility_status_pending")?.toString()
                        )
                        // sent
                        2 -> Triple(
                            prepareTextContent(element),
                            null,
                            branding?.get(TranslationsKeys.sent)
                                ?: getStringResource(viewContext, "R.string.accessibility_status_sent")?.toString()
                        )
                        // delivered
                        1 -> Triple(
                            prepareTextContent(element),
                            null,
                            branding?.get(TranslationsKeys.delivered)
                                ?: getStringResource(viewContext, "R.string.accessibility_status_delivered")?.toString()
                        )
                        // corrupted element, shown with a recovery error text
                        -2 -> Triple(
                            SpannableStringBuilder(
                                getStringResource(viewContext, "R.string.history_element_recovery_error")
                                    ?: CorruptedElementText
                            ),
                            getStringResource(viewContext, "R.string.broken_element_status")?.toString(),
                            branding?.get(TranslationsKeys.deliveryError) ?:
                                getStringResource(viewContext, "R.string.accessibility_status_delivery_error")?.toString()
                        )
                        // delivery error
                        -3 -> Triple(
                            prepareTextContent(element),
                            null,
                            branding?.get(TranslationsKeys.deliveryError) ?:
                                getStringResource(viewContext, "R.string.accessibility_status_delivery_error")?.toString()
                        )
                        else -> Triple(
                            prepareTextContent(element),
                            null,
                            null
                        )
                    }

                // Blank content, such as whitespace only, hides the text area and skips formatting
                // entirely.
                if (contentToDisplay.isBlank()) {
                    hideText()
                } else {
                    // Formatters edit the same SpannableStringBuilder in place and in list order,
                    // so markdown spans are applied before URL spans.
                    createTextFormatters(element.markdownEnabled, data is LocalChatElement).forEach {
                        it.applyFormat(contentToDisplay)
                    }
                    // The link callback forwards the tapped link string as a link_clicked event
                    // tied to the element's chat statement.
                    setText(contentToDisplay) {
                        elementController?.handleEvent(
                            "user_action",
                            IncomingElementEvent(element.chatStatement, "link_clicked", it)
                        )
                    }
                }

                setStatus(element.status(), statusVisibleDescription)

                // A missing status description is passed as an empty string, not null.
                setBubbleContentDescription(element, element.content, statusDescription.orEmpty(), branding)

                // Only the first attachment of an AttachmentElementModel is shown; an empty or
                // null list hides the attachment view.
                val attachments = (element as? AttachmentElementModel)?.attachments?.firstOrNull()
                if (attachments != null) {
                    updateAttachmentLayout(this, element,
                        attachments,
                        contentToDisplay.isNotBlank())
                } else {
                    hideAttachmentView()
                }

                // The timestamp flag is read from the controller, with the UiConfigurations
                // default as fallback. A null controller counts as disabled.
                if (elementController?.isEnabled(
                        "TimestampDisplay",
                        UiConfigurations.FeaturesDefaults.isEnabled("TimestampDisplay")) == true) {
                    // A timestamp of -1 marks a missing time: the timestamp view is disabled and
                    // setTime is not called.
                    enableTimestampView(element.timestamp != -1L)
                    if (element.timestamp != -1L) {
                        setTime(element.timestamp)
                    }
                } else {
                    enableStatusbar(false)
                }
            }
        }
        return this
    }

    /**
     * Shows the attachment view, tells it whether text sits beside it and whether the element is
     * incoming, sizes it from the holder's view and wires its tap event.
     */
    private fun updateAttachmentLayout(
        adapter: BubbleContentAdapter,
        data: ContentChatElement,
        attachment: DownloadableFile,
        withText: Boolean
    ) {
        adapter.showAttachmentView(attachment).also {
            it.setFurtherContent(withText)
            it.setIncoming(data is IncomingElementModel)

            // Available width is the view width minus horizontal padding, and height is capped at
            // 1.2 times that. For a width of 600 with 20 padding on each side, the limits are 560
            // by 672. Without a view, both limits are null.
            val maxWidth = view?.let { v -> v.width - v.paddingRight - v.paddingLeft }
            val maxHeight = maxWidth?.let { w -> (w * 1.2).toInt() }
            it.updateAttachment(attachment, maxWidth, maxHeight)

            // A tap handler is set only when the file can be downloaded, opened or retried. ERROR
            // is matched by type, the others by equality.
            if (
                attachment.status == DownloadStatus.NONE ||
                attachment.status == DownloadStatus.DOWNLOADED ||
                attachment.status is DownloadStatus.ERROR
            ) {
                it.setOnClickListener { _ ->
                    it.removeOnClickListener()
                    elementController?.handleEvent("user_action", IncomingElementEvent(
                        data.chatStatement,

                        if (attachment.status == DownloadStatus.DOWNLOADED) {
                            "attachment_open"
                        } else {
                            "attachment_download"
                        },
                        attachment
                    ))
                }
            }
        }
    }

    /**
     * Customizations are reverted before the adapter's own clear, using the stored type. dataType
     * is then reset so a second clear reverts nothing.
     */
    override fun clear() {
        super.clear()
        contentView?.apply {
            dataType?.let { revertChanges(it, this) }
            clear()
        }
        dataType = null
    }


    private fun customize(
        elementType: Int,
        contentView: BubbleContentAdapter,
        element: ContentChatElement
    ) {
        // Types 1, 14, 15, 16 and 19 use the outgoing provider; every other type uses the incoming
        // one. A model of the other direction is passed as null through the safe cast.
        when (elementType) {
            // outgoing element types
            1, 14, 15, 16, 19 -> {
                elementController?.elementUIProvider?.outgoingUIProvider?.customize?.invoke(contentView, element as? OutgoingElementModel)
            }
            else -> {
                elementController?.elementUIProvider?.incomingUIProvider?.customize?.invoke(contentView, element as? IncomingElementModel)
            }
        }
    }

    /**
     * Must use the same type split as customize, so each change is undone by the provider that
     * made it.
     */
    private fun revertChanges(elementType: Int, contentView: BubbleContentAdapter) {
        when (elementType) {
            // outgoing element types
            1, 14, 15, 16, 19 -> {
                elementController?.elementUIProvider?.outgoingUIProvider?.revertChanges(contentView)
            }
            else -> {
                elementController?.elementUIProvider?.incomingUIProvider?.revertChanges(contentView)
            }
        }
    }

    private fun setDefaultStyle(elementController: UIElementController) {
        contentView?.setDefaultStyle(elementController.textStyleConfig, elementController.timestampStyle)
    }


    /**
     * With markdown off, only URL linking is applied. With markdown on, a new MarkdownFormatter is
     * built per call, whose option is the negation of isOutgoing, followed by the shared URL
     * formatter.
     */
    private fun createTextFormatters(markdownEnabled: Boolean, isOutgoing: Boolean): List<TextFormatter> {
        return when {
            !markdownEnabled -> listOf(urlFormatter)
            else -> {
                val options = MarkdownFormatterOptions(!isOutgoing)
                listOf(MarkdownFormatter(options), urlFormatter)
            }
        }
    }

    /**
     * Open so subclasses can supply different text. The default wraps the element content in a
     * fresh builder that the formatters then change.
     */
    internal open fun prepareTextContent(data: ContentChatElement): SpannableStringBuilder {
        return SpannableStringBuilder(data.content)
    }

    companion object {
        /**
         * Fallback text for corrupted elements when the recovery error resource returns null.
         */
        private const val CorruptedElementText = "x x\n @"
        /**
         * One URL formatter is shared by every holder.
         */
        private val urlFormatter = UrlFormatter()
    }
}
