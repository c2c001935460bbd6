/*
 * Wraps an incoming statement with its quick-reply options as an element whose inputs can be
 * toggled.
 */
package com.daldario.cloud.ui.structure.elements

import com.daldario.cloud.core.model.ChatStatement
import com.daldario.cloud.core.model.QuickReplyOption

internal class QuickReplyChatElement(
    statement: ChatStatement,
    val quickReplies: List<QuickReplyOption>
) : IncomingChatElement(ChatElement.QuickRepliesElement, statement), StructuredInputElement {

    /**
     * Inputs start enabled; callers may switch them off.
     */
    override var isInputsEnabled = true
}
