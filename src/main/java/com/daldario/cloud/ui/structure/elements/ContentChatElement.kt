/*
 * Chat element backed by a ChatStatement that also carries a status, which starts as
 * StatusPending. The secondary constructor builds the statement from text and a timestamp that
 * defaults to now.
 */
package com.daldario.cloud.ui.structure.elements

import com.daldario.cloud.core.model.ChatStatement
import com.daldario.cloud.core.model.StatusPending

@Deprecated(message = "Not for external use. Public access will be removed in 3.0.0.")
open class ContentChatElement(
    type: Int,
    statement: ChatStatement,
    status: Int = StatusPending
) : ChatElement(type, statement),
    StorableChatElement {

    constructor(type: Int, content: String = "", timestamp: Long = System.currentTimeMillis(), status: Int = StatusPending) :
            this(type, ChatStatement(content, timestamp), status)

    /**
     * Code outside the module can read the status but cannot set it.
     */
    override var status: Int = status
        internal set

    /**
     * Satisfies StorableChatElement with the element's type.
     */
    override val type: Int get() = elementType()
}
