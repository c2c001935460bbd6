package com.daldario.cloud.ui.views.chatelement

import com.daldario.cloud.core.model.StatusBroken
import com.daldario.cloud.core.model.StatusError
import com.daldario.cloud.core.model.StatusPending
import com.daldario.cloud.ui.structure.elements.ContentChatElement
import com.daldario.cloud.ui.structure.elements.LocalChatElement

/**
 * Helpers that derive the participant name of a chat element.
 *
 * - `LocalChatElement` (outgoing user message) → `youLabel` is the participant name.
 * - Any other element → `participantInfo.name`.
 */

/**
 * Resolves the participant name for the visible-text path. The name is shown when the
 * element's display info asks for it, when its metadata is expanded, or when it is an
 * outgoing message that is not yet delivered.
 *
 * @param youLabel Label used for outgoing user messages.
 */
fun computeVisibleParticipantName(
    element: ContentChatElement,
    youLabel: String?
): String? {
    // One condition is enough; a null displayInfo counts as not asking for the name.
    val gatePassed = element.displayInfo?.shouldShowName == true ||
        element.isMetadataExpanded ||
        element.isOutgoingUndelivered()
    if (!gatePassed) return null
    return element.resolveRawParticipantName(youLabel)
}

// Pending or error statuses: -1, -3, -2
private fun ContentChatElement.isOutgoingUndelivered(): Boolean =
    this is LocalChatElement && (
        status == StatusPending ||
            status == StatusError ||
            status == StatusBroken
        )

/**
 * Resolves the participant name for the accessibility-label path. Returns null when
 * [humanizeEnabled] is false.
 *
 * @param youLabel Label used for outgoing user messages.
 */
fun computeAccessibilityParticipantName(
    element: ContentChatElement,
    youLabel: String?,
    humanizeEnabled: Boolean
): String? {
    // When enabled, the visibility conditions of the visible-text path do not apply; the name is
    // always resolved.
    if (!humanizeEnabled) return null
    return element.resolveRawParticipantName(youLabel)
}

/**
 * Local elements always get youLabel, even when it is null, and never fall back to
 * participantInfo.name.
 */
private fun ContentChatElement.resolveRawParticipantName(
    youLabel: String?
): String? = when (this) {
    is LocalChatElement -> youLabel
    else -> participantInfo.name
}
