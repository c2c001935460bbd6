/*
 * Builds chat elements shown with incoming alignment, either from a type alone or wrapping a
 * statement with StatusNone as status.
 */
package com.daldario.cloud.ui.structure.elements

import com.daldario.cloud.core.model.ChatStatement
import com.daldario.cloud.core.model.StatusNone

internal open class IncomingChatElement : ContentChatElement, IncomingElementModel {
    /**
     * Without a statement, only the type reaches ContentChatElement.
     */
    constructor(type: Int = ChatElement.IncomingElement) : super(type)
    /**
     * Incoming elements built from a statement always pass status 99.
     */
    constructor(type: Int = ChatElement.IncomingElement, statement: ChatStatement) :
            super(type, statement, StatusNone)
}
