/*
 * Base for locally created, outgoing-aligned elements; the type defaults to OutgoingElement and
 * the status to StatusPending unless a caller passes others.
 */
package com.daldario.cloud.ui.structure.elements

import com.daldario.cloud.core.model.ChatStatement
import com.daldario.cloud.core.model.StatusPending

internal open class LocalChatElement(
    type: Int = ChatElement.OutgoingElement,
    statement: ChatStatement,
    status: Int = StatusPending
) :
    ContentChatElement(type, statement, status), OutgoingElementModel
