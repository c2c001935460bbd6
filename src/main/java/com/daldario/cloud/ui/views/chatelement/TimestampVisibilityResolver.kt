package com.daldario.cloud.ui.views.chatelement

import com.daldario.cloud.ui.structure.elements.MessageGroupPosition

internal fun shouldShowTimestamp(
    position: MessageGroupPosition,
    isOutgoing: Boolean,
    status: Int,
    isMetadataExpanded: Boolean = false
): Boolean {
    // By default only a group's single or last message shows a timestamp.
    val hasIntrinsicTimestamp = position == MessageGroupPosition.SINGLE || position == MessageGroupPosition.LAST
    // Outgoing messages that are pending or failed always show their timestamp.
    val hasPriorityTimestamp = isOutgoing && (status == -1 ||
        status == -3 || status == -2)
    // Expansion alone is not enough; canRevealMetadata must also agree.
    val hasExpandedTimestamp = isMetadataExpanded && canRevealMetadata(position, isOutgoing, status)

    return hasIntrinsicTimestamp || hasPriorityTimestamp || hasExpandedTimestamp
}
