/*
 * Defines the bubble surface that chat element views implement, joining the UI adapter and view
 * container roles. Only hideText and showAttachmentView have no default body, so each
 * implementation must supply those two, while every other setter does nothing unless overridden.
 * showAttachmentView returns an AttachmentAdapter for the rest of the attachment setup.
 */
package com.daldario.cloud.ui.views.chatelement

import android.content.Context
import android.text.Spanned
import com.daldario.cloud.integration.messenger.attachment.DownloadableFile
import com.daldario.cloud.integration.messenger.translations.TranslationsKeys
import com.daldario.cloud.ui.components.avatar.AvatarStyles
import com.daldario.cloud.ui.components.avatar.AvatarUiState
import com.daldario.cloud.ui.structure.elements.ContentChatElement
import com.daldario.cloud.ui.views.adapters.BubbleContentUIAdapter
import com.daldario.cloud.ui.views.adapters.ViewContainer
import kotlinx.coroutines.flow.Flow

/**
 * Core bubble surface handled by the SDK.
 */
interface BubbleContentAdapter : BubbleContentUIAdapter, ViewContainer {

    /**
     * Maps the adapter context to the container's viewContext, so both names give the same
     * Context.
     */
    override val uiContext: Context
        get() = viewContext

    fun setText(text: Spanned, onLinkPress: ((String) -> Unit)? = null) = Unit
    fun hideText()
    fun showAttachmentView(attachment: DownloadableFile): AttachmentAdapter
    fun hideAttachmentView() = Unit
    fun setTime(time: Long) = Unit
    fun setStatus(status: Int, statusText: String? = null) = Unit
    fun setParticipantName(name: String?) = Unit
    fun setAvatar(
        state: Flow<AvatarUiState>?,
        styles: AvatarStyles = AvatarStyles.DEFAULTS,
        humanizeEnabled: Boolean = false
    ) = Unit
    /**
     * Takes message, status and name strings that are already resolved, plus branding
     * translations, so an implementation can build one accessibility label for the whole bubble.
     */
    fun setBubbleContentDescription(
        data: ContentChatElement,
        message: String?,
        status: String?,
        participantName: String?,
        branding: Map<TranslationsKeys, String>?
    ) = Unit

    fun setBubbleTapListener(onTap: (() -> Unit)?) = Unit
    fun setTextPartMinHeight(enabled: Boolean, outgoing: Boolean = false) = Unit
    fun setMetadataRevealAccessibilityAction(enabled: Boolean, onReveal: (() -> Unit)? = null) = Unit
}
