package com.daldario.cloud.ui.views.chatelement

import com.daldario.cloud.core.model.StatusBroken
import com.daldario.cloud.core.model.StatusError
import com.daldario.cloud.core.model.StatusPending
import com.daldario.cloud.ui.structure.elements.MessageGroupPosition

/**
 * Decides whether a content chat element may reveal its metadata.
 *
 * Only `FIRST` / `MIDDLE` positions of a message group qualify, and outgoing messages
 * whose status is pending or error (-1, -3, -2) are excluded.
 */
fun canRevealMetadata(
    position: MessageGroupPosition,
    isOutgoing: Boolean,
    status: Int
): Boolean {
    val isSuppressedPosition = position == MessageGroupPosition.FIRST ||
        position == MessageGroupPosition.MIDDLE
    val isPendingOrError = status == StatusPending ||
        status == StatusError ||
        status == StatusBroken
    // Incoming messages pass whatever their status; outgoing ones pass only when the status is not
    // -1, -2 or -3. Any other position always returns false.
    val statusAllowsReveal = !isOutgoing || !isPendingOrError
    return isSuppressedPosition && statusAllowsReveal
}
