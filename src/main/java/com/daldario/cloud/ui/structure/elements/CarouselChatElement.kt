/*
 * Wraps a carousel statement as an incoming chat element of the carousel type, with its structured
 * inputs enabled from the start.
 */
package com.daldario.cloud.ui.structure.elements

import com.daldario.cloud.integration.core.CarouselStatement

/**
 * @suppress
 */
internal class CarouselChatElement(
    statement: CarouselStatement
) : IncomingChatElement(
    type = ChatElement.CarouselElement,
    statement = statement
), StructuredInputElement {
    override var isInputsEnabled = true
}
