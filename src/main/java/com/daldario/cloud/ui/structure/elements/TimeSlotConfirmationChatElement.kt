/*
 * Outgoing-aligned element for a time-slot confirmation statement, fixed to the
 * TimeSlotConfirmationElement type with pending status.
 */
package com.daldario.cloud.ui.structure.elements

import com.daldario.cloud.integration.core.TimeSlotConfirmationStatement

internal class TimeSlotConfirmationChatElement(
    statement: TimeSlotConfirmationStatement
) : LocalChatElement(type = ChatElement.TimeSlotConfirmationElement, statement = statement)
