/*
 * Binds the bottom metadata row of a carousel card from a ChatElement and returns a CardMetaRow
 * telling the caller which avatar, if any, to draw. bind reads the global humanize flag and the
 * element's display info, then sets the status bar's start margin, timestamp style, participant
 * name, visibility and spoken description. setupAccessibility makes the status bar a single
 * focusable node by hiding its children, so the contentDescription set in bind is what gets
 * announced.
 */
package com.daldario.cloud.ui.views.chatelement

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.graphics.Color
import com.daldario.cloud.core.model.StatusOk
import com.daldario.cloud.ui.components.avatar.AvatarStateResolver
import com.daldario.cloud.ui.components.avatar.AvatarStyles
import com.daldario.cloud.ui.structure.elements.ChatElement
import com.daldario.cloud.ui.structure.elements.ChatElementFactory
import com.daldario.cloud.ui.structure.elements.ContentChatElement
import com.daldario.cloud.ui.structure.elements.MessageGroupPosition
import com.daldario.cloud.ui.utils.getPx
import com.daldario.cloud.ui.viewholder.controllers.UIElementController
import com.daldario.cloud.ui.views.BottomStatusbarView

/**
 * Binds the bottom metadata row of a card inside the carousel.
 *
 * Handles avatar assignment, participant name display, timestamp visibility,
 * status bar start margin, and accessibility setup.
 */
internal object CardMetaRowBinder {
    private const val STATUSBAR_START_MARGIN_WITH_AVATAR_DP = 52
    private const val STATUSBAR_START_MARGIN_WITHOUT_AVATAR_DP = 12

    fun setupAccessibility(bottomStatusbar: BottomStatusbarView) {
        bottomStatusbar.isFocusable = true
        bottomStatusbar.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        // Only children present at call time are hidden; views added later keep their own
        // accessibility setting.
        for (i in 0 until bottomStatusbar.childCount) {
            bottomStatusbar.getChildAt(i).importantForAccessibility =
                View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }
    }

    fun bind(
        bottomStatusbar: BottomStatusbarView,
        element: ChatElement,
        controller: UIElementController,
        avatarResolver: AvatarStateResolver,
    ): CardMetaRow {
        val humanizeUX = ChatElementFactory.humanizeEnabled
        // A null displayInfo counts as no avatar, and the resolver is then never called.
        val showAvatar = element.displayInfo?.shouldShowAvatar == true
        val avatarFlow =
            if (showAvatar) avatarResolver.resolve(element.participantInfo) else null

        // The margin follows the humanize flag alone, so humanize mode gets 52dp even when an
        // avatar is drawn; otherwise 12dp.
        applyStatusbarStartMargin(bottomStatusbar, humanizeUX)
        bottomStatusbar.setDefaultTimestampStyle(controller.timestampStyle)

        // Elements that are not ContentChatElement get a null name.
        val participantName =
            (element as? ContentChatElement)?.let { computeVisibleParticipantName(it, null) }
        bottomStatusbar.setParticipantName(participantName)

        // Missing display info or status falls back to SINGLE and StatusOk.
        val position = element.displayInfo?.position ?: MessageGroupPosition.SINGLE
        val status = (element as? ContentChatElement)?.status ?: StatusOk
        val showTimestamp =
            shouldShowTimestamp(
                position,
                false,
                status,
                element.isMetadataExpanded,
            )
        bottomStatusbar.enableStatusbar(showTimestamp)

        // Only resolve the timestamp when we're actually going to render it.
        bottomStatusbar.enableTimestamp(element.timestamp != -1L)
        // -1L marks a missing timestamp; the time is written only when the status bar is enabled
        // and a timestamp exists.
        if (showTimestamp && element.timestamp != -1L) {
            bottomStatusbar.time = element.timestamp
        }

        // Built regardless of showTimestamp, so a hidden time is still spoken; it is null when
        // there is neither a name nor a timestamp.
        bottomStatusbar.contentDescription =
            CarouselContentDescriptionBuilder.build(participantName, element.timestamp)

        val avatar =
            avatarFlow?.let {
                // loadingColor stays null when the controller has no messageColor.
                AvatarPresentation(
                    flow = it,
                    styles =
                        AvatarStyles(
                            loadingColor = controller.messageColor?.let { c -> Color(c) },
                        ),
                )
            }

        // reserveAvatarSlot is true only in humanize mode when no avatar is drawn.
        return CardMetaRow(
            avatar = avatar,
            reserveAvatarSlot = humanizeUX && avatar == null,
        )
    }

    // Leaves room for the avatar column when the humanize layout is active.
    private fun applyStatusbarStartMargin(bottomStatusbar: BottomStatusbarView, reserveAvatarSlot: Boolean) {
        val startMarginPx =
            (
                if (reserveAvatarSlot) STATUSBAR_START_MARGIN_WITH_AVATAR_DP
                else STATUSBAR_START_MARGIN_WITHOUT_AVATAR_DP
            ).getPx()
        // With non-margin layout params the margin is left untouched.
        val params = bottomStatusbar.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        // Reassigning layoutParams triggers a layout request, so it happens only when the margin
        // changes.
        if (params.marginStart != startMarginPx) {
            params.marginStart = startMarginPx
            bottomStatusbar.layoutParams = params
        }
    }
}
