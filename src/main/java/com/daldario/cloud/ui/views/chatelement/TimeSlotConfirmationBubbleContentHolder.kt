package com.daldario.cloud.ui.views.chatelement

import com.daldario.cloud.integration.core.TimeSlotConfirmationStatement
import com.daldario.cloud.ui.structure.elements.ContentChatElement

/**
 * ViewHolder for displaying a TimeSlotConfirmationStatement within a bubble.
 * It updates the associated TimeSlotConfirmationBubbleContentView with the parsed data.
 */
internal class TimeSlotConfirmationBubbleContentHolder(
    private val confirmationBubbleView: TimeSlotConfirmationBubbleContentView
) : BubbleContentHolder(confirmationBubbleView) {

    /**
     * Updates the bubble view with the confirmation data.
     *
     * @param data The data object to update the view with, expected to be a ContentChatElement.
     * @return This ViewHolder instance for chaining.
     */
    override fun update(data: Any?): TimeSlotConfirmationBubbleContentHolder {
        // Base bubble handling runs first, before the card data is set.
        super.update(data)

        // Any other data type, or a statement of another type, gives null here.
        val confirmationStatement = (data as? ContentChatElement)?.chatStatement as? TimeSlotConfirmationStatement

        // When null, the card state is left as it was, so the previous card stays on screen.
        if (confirmationStatement != null) {
            confirmationBubbleView.setConfirmationData(confirmationStatement)
        }

        return this
    }
}
