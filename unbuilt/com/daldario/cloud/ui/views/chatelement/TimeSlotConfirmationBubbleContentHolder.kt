/*
 * Binds a time-slot confirmation bubble: update runs the base holder's update first, then passes
 * the chat statement to the view only when data is a ContentChatElement carrying a
 * TimeSlotConfirmationStatement.
 */
package com.daldario.cloud.ui.views.chatelement

import androidx.compose.runtime.internal.StabilityInferred
import com.daldario.cloud.integration.core.TimeSlotConfirmationStatement
import com.daldario.cloud.ui.structure.elements.ContentChatElement

@StabilityInferred(parameters = 0)
class TimeSlotConfirmationBubbleContentHolder(
    private val confirmationBubbleView: TimeSlotConfirmationBubbleContentView,
) : BubbleContentHolder(confirmationBubbleView) {

    override fun update(data: Any?): TimeSlotConfirmationBubbleContentHolder {
        super.update(data)
        
        val contentChatElement = data as? ContentChatElement
        val chatStatement = contentChatElement?.chatStatement
        
        // Any other data, including null, leaves the view's confirmation data as it was.
        if (chatStatement is TimeSlotConfirmationStatement) {
            confirmationBubbleView.setConfirmationData(chatStatement)
        }
        return this
    }
}
