/*
 * Maps a ChatStatement to its matching element subclass and copies the current markdown setting
 * onto the result.
 */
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

@Suppress("DEPRECATION")
object ChatElementFactory {

    /**
     * Read only when an element is created, so changing it later leaves existing elements as they
     * are.
     */
    internal var markdownEnabled: Boolean = false

    @JvmStatic
    fun create(statement: ChatStatement): ContentChatElement {
        // The first matching branch wins, so a statement that is an instance of several listed
        // types gets the earliest element; for example, one matching both DividedSystemStatement
        // and SystemStatement becomes a DividedSystemChatElement. Any statement not matched
        // becomes a LocalChatElement.
        val element: ContentChatElement = when (statement) {
            is DividedSystemStatement -> DividedSystemChatElement(statement = statement)
            is SystemStatement -> SystemChatElement(statement = statement)
            is QuickReplyIncomingStatement -> QuickReplyChatElement(statement, statement.quickReplies)
            is IncomingAttachmentStatement -> IncomingAttachmentElement(statement)
            is CarouselStatement -> CarouselChatElement(statement)
            is TimeSlotPickerStatement -> TimeSlotPickerChatElement(statement)
            is IncomingStatement -> IncomingChatElement(statement = statement)
            is OutgoingAttachmentStatement -> OutgoingAttachmentElement(statement)
            is TimeSlotConfirmationStatement -> TimeSlotConfirmationChatElement(statement)
            else -> LocalChatElement(statement = statement)
        }
        element.markdownEnabled = markdownEnabled
        return element
    }
}
