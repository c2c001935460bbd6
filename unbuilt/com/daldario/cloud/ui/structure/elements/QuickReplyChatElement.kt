/*
 * Incoming element that keeps the quick-reply options alongside its statement, passing the literal
 * type code 13.
 */
package com.daldario.cloud.ui.structure.elements

import com.daldario.cloud.core.model.ChatStatement
import com.daldario.cloud.core.model.QuickReplyOption

internal class QuickReplyChatElement(
    statement: ChatStatement,
    val quickReplies: List<QuickReplyOption>
) : IncomingChatElement(type = 13, statement = statement)
