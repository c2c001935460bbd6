/*
 * Lists the calls a bubble view exposes to its holder: text, attachment, time, status and
 * accessibility description. Most calls default to doing nothing, so an implementation only needs
 * hideText, showAttachmentView and the members it inherits.
 */
package com.daldario.cloud.ui.views.chatelement

import android.content.Context
import android.text.Spanned
import com.daldario.cloud.integration.messenger.attachment.DownloadableFile
import com.daldario.cloud.integration.messenger.translations.TranslationsKeys
import com.daldario.cloud.ui.structure.elements.ContentChatElement
import com.daldario.cloud.ui.views.adapters.BubbleContentUIAdapter
import com.daldario.cloud.ui.views.adapters.ViewContainer

    internal interface BubbleContentAdapter : BubbleContentUIAdapter, ViewContainer {
    /**
     * The UI context is simply the container's viewContext unless an implementation overrides it.
     */
    override val uiContext: Context
        get() = viewContext

    fun setText(text: Spanned, onLinkPress: ((String) -> Unit)? = null) {}

    fun hideText()

    /**
     * Returns the attachment view it shows, so the caller can configure that view and bind the
     * file to it.
     */
    fun showAttachmentView(attachment: DownloadableFile): AttachmentAdapter

    fun hideAttachmentView() {}

    fun setTime(time: Long) {}

    fun setStatus(status: Int, statusText: String? = null) {}

    fun setBubbleContentDescription(
        data: ContentChatElement,
        message: String?,
        status: String?,
        branding: Map<TranslationsKeys, String>?,
    ) {}
}
