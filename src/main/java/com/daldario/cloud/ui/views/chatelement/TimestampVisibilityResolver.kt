/*
 * Decides whether a chat message shows its timestamp by OR-ing three separate reasons: its place
 * in a message group, a pending or failed outgoing status, and expanded metadata that
 * canRevealMetadata allows.
 */
package com.daldario.cloud.ui.views.chatelement

import com.daldario.cloud.core.model.StatusBroken
import com.daldario.cloud.core.model.StatusError
import com.daldario.cloud.core.model.StatusPending
import com.daldario.cloud.ui.structure.elements.MessageGroupPosition

internal fun shouldShowTimestamp(
    position: MessageGroupPosition,
    isOutgoing: Boolean,
    status: Int,
    isMetadataExpanded: Boolean = false
): Boolean {
    val hasIntrinsicTimestamp = position == MessageGroupPosition.SINGLE || position == MessageGroupPosition.LAST
    // Outgoing messages that are pending or failed always show their timestamp.
    val hasPriorityTimestamp = isOutgoing && (status == StatusPending ||
        status == StatusError || status == StatusBroken)
    // Expansion alone is not enough, because canRevealMetadata must also accept this position,
    // direction and status.
    val hasExpandedTimestamp = isMetadataExpanded && canRevealMetadata(position, isOutgoing, status)

    return hasIntrinsicTimestamp || hasPriorityTimestamp || hasExpandedTimestamp
}
