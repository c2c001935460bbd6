/*
 * Incoming element of the carousel type that wraps a CarouselStatement.
 */
package com.daldario.cloud.ui.structure.elements

import com.daldario.cloud.integration.core.CarouselStatement

class CarouselChatElement(statement: CarouselStatement) :
    IncomingChatElement(elementType = CarouselElement, statement = statement)
