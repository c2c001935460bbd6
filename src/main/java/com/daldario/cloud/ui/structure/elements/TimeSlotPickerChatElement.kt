/*
 * Wraps an incoming time-slot picker statement as a chat element that takes structured input.
 */
package com.daldario.cloud.ui.structure.elements

import com.daldario.cloud.integration.core.TimeSlotPickerStatement

internal class TimeSlotPickerChatElement(
    statement: TimeSlotPickerStatement,
) : IncomingChatElement(ChatElement.TimeSlotPickerElement, statement), StructuredInputElement {

    /**
     * Starts true, so a new picker accepts input until something disables it.
     */
    override var isInputsEnabled = true
}
