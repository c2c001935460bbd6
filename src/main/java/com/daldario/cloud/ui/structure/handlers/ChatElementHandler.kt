/*
 * Hooks that turn chat statements into UI elements and inject, update and store them, each with a
 * default. Injecting a statement converts it with ChatElement's toElement and passes it to the
 * element overload, which runs preInject and returns the element unchanged.
 */
package com.daldario.cloud.ui.structure.handlers

import com.daldario.cloud.core.model.ChatStatement
import com.daldario.cloud.integration.core.OutgoingStatement
import com.daldario.cloud.ui.structure.elements.ChatElement
import com.daldario.cloud.ui.structure.elements.ContentChatElement

interface ChatElementHandler {

    fun injectElement(statement: ChatStatement, preInject: (() -> Unit)? = null): ChatElement =
        injectElement(with(ChatElement) { statement.toElement() } as ChatElement, preInject)

    fun injectElement(element: ChatElement, preInject: (() -> Unit)? = null): ChatElement = element.also {
        preInject?.invoke()
    }

    /**
     * Only an OutgoingStatement is handled; any other statement, or null, does nothing, and a null
     * element from toElement is skipped.
     */
    fun updateStatus(statement: ChatStatement?, status: Int) {
        (statement as? OutgoingStatement)?.let {
            with(ChatElement) { it.toElement() }?.also { element ->
                updateStatus(element, status)
            }
        }
    }

    fun updateStatus(chatElement: ContentChatElement, status: Int) {}

    fun updateElement(id: String, chatElement: ChatElement? = null) {}
    fun updateWithStatement(id: String, chatStatement: ChatStatement) {}

    fun storeElement(element: ChatElement) {}
}
