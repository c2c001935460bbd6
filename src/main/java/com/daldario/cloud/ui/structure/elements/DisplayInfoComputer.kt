package com.daldario.cloud.ui.structure.elements

import com.daldario.cloud.core.model.ParticipantInfo
import com.daldario.cloud.core.model.ParticipantType

/**
 * Computes display info and visibility flags for a message element.
 *
 * Logic summary:
 * - When [humanizeEnabled] is `false`: only the group position is set.
 * - Outgoing: showAgentName = position is SINGLE or LAST.
 * - Incoming with an UNKNOWN participant type: only the group position is set.
 * - Other incoming: showAvatar = position is SINGLE or LAST,
 *   showAgentName = position is SINGLE or LAST and the name is not blank.
 *
 * @param humanizeEnabled Whether grouping/humanization is enabled
 * @param participantInfo The participant info of the message sender
 * @param isOutgoing Whether this message is from the local user
 * @param position The group position of this message
 * @return MessageDisplayInfo with computed position and visibility flags
 */
internal object DisplayInfoComputer {

    fun computeDisplayInfo(
        humanizeEnabled: Boolean,
        participantInfo: ParticipantInfo,
        isOutgoing: Boolean,
        position: MessageGroupPosition = MessageGroupPosition.SINGLE,
    ): MessageDisplayInfo {
        // Metadata shows only on a lone message or the last one of a group. In a group of three,
        // only the third shows it.
        val showMetadata = position == MessageGroupPosition.SINGLE || position == MessageGroupPosition.LAST

        // Without humanization, every visibility flag keeps its MessageDisplayInfo default.
        if (!humanizeEnabled) {
            return MessageDisplayInfo(
                position = position,
            )
        }

        // For outgoing messages showAvatar keeps its default, and the name follows the position
        // rule alone.
        if (isOutgoing) {
            return MessageDisplayInfo(
                position = position,
                shouldShowName = showMetadata,
            )
        }

        // Incoming message
        if (participantInfo.participantType == ParticipantType.UNKNOWN) {
            return MessageDisplayInfo(
                position = position,
            )
        }

        val showAvatar = showMetadata
        // A null, empty or whitespace-only name hides the name but still shows the avatar.
        val showAgentName = showMetadata && !participantInfo.name.isNullOrBlank()
        return MessageDisplayInfo(
            position = position,
            shouldShowAvatar = showAvatar,
            shouldShowName = showAgentName,
        )
    }
}
