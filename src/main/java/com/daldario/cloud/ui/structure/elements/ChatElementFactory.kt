package com.daldario.cloud.ui.structure.elements

import com.daldario.cloud.core.model.ChatStatement
import com.daldario.cloud.core.model.DividedSystemStatement
import com.daldario.cloud.core.model.SystemStatement
import com.daldario.cloud.integration.core.CarouselStatement
import com.daldario.cloud.integration.core.IncomingAttachmentStatement
import com.daldario.cloud.integration.core.IncomingStatement
import com.daldario.cloud.integration.core.OutgoingAttachmentStatement
import com.daldario.cloud.integration.core.QuickReplyIncomingStatement
import com.daldario.cloud.integration.core.TimeSlotConfirmationStatement
import com.daldario.cloud.integration.core.TimeSlotPickerStatement
import kotlin.jvm.JvmStatic

/**
 * Factory for creating [ChatElement] subclasses from chat statements.
 */
object ChatElementFactory {
    /** Markdown flag applied to every element created by [create]. */
    internal var markdownEnabled: Boolean = false

    /**
     * Whether message grouping (humanization) is enabled for display info computation.
     * When false, the computed display info carries only the group position.
     */
    internal var humanizeEnabled: Boolean = false

    /**
     * Creates a [ContentChatElement] for the given [ChatStatement] and configures
     * [ChatElement.markdownEnabled], [ChatElement.participantInfo], and [ChatElement.displayInfo].
     */
    @JvmStatic
    fun create(statement: ChatStatement): ContentChatElement {
        // `when` takes the first matching branch, so a more specific statement type must come
        // before any type it extends. Otherwise the subtype would get the wrong element.
        val element = when (statement) {
            // Checked before SystemStatement
            is DividedSystemStatement -> DividedSystemChatElement(statement = statement)

            is SystemStatement -> SystemChatElement(statement = statement)

            is QuickReplyIncomingStatement -> QuickReplyChatElement(
                statement = statement,
                quickReplies = statement.quickReplies
            )

            is IncomingAttachmentStatement -> IncomingAttachmentElement(statement)

            is CarouselStatement -> CarouselChatElement(statement)

            is TimeSlotPickerStatement -> TimeSlotPickerChatElement(statement)

            is IncomingStatement -> IncomingChatElement(statement = statement)

            is OutgoingAttachmentStatement -> OutgoingAttachmentElement(statement)

            is TimeSlotConfirmationStatement -> TimeSlotConfirmationChatElement(statement)

            // Any other statement is treated as a local (outgoing) element
            else -> LocalChatElement(statement = statement)
        }

        // Copied at creation. Changing markdownEnabled later does not affect elements already
        // built.
        element.markdownEnabled = markdownEnabled

        // Store participant info for grouping dependencies
        element.participantInfo = statement.participantInfo

        // System messages get no display info
        if (statement !is SystemStatement) {
            // Outgoing is decided by the element class rather than the statement class. Only
            // LocalChatElement instances get the outgoing display rules.
            val isOutgoing = element is LocalChatElement
            // No neighbours are known here, so the default SINGLE position is used.
            element.displayInfo = DisplayInfoComputer.computeDisplayInfo(
                humanizeEnabled = humanizeEnabled,
                participantInfo = statement.participantInfo,
                isOutgoing = isOutgoing,
            )
        }

        return element
    }
}
