package com.daldario.cloud.ui.structure.elements

import com.daldario.cloud.core.model.ChatStatement
import com.daldario.cloud.integration.core.TimeSlotPickerStatement

/**
 * The statement is cast to ChatStatement for the IncomingChatElement constructor.
 */
internal class TimeSlotPickerChatElement(
    statement: TimeSlotPickerStatement,
) : IncomingChatElement(ChatElement.TimeSlotPickerElement, statement as ChatStatement), StructuredInputElement {

    override var isInputsEnabled = true
}
