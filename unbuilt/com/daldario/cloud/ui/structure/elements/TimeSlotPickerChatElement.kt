/*
 * Incoming element for a time-slot picker statement, passing the literal type code 18.
 */
package com.daldario.cloud.ui.structure.elements

import com.daldario.cloud.integration.core.TimeSlotPickerStatement

internal class TimeSlotPickerChatElement(
    statement: TimeSlotPickerStatement
) : IncomingChatElement(type = 18, statement = statement)
