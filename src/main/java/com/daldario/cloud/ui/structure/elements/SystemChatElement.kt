/*
 * System-aligned element built either from a statement or from bare text, which by default is
 * stamped with the current time.
 */
package com.daldario.cloud.ui.structure.elements

import com.daldario.cloud.core.model.ChatStatement

internal open class SystemChatElement(
    type: Int = ChatElement.SystemMessageElement,
    statement: ChatStatement
) : LocalChatElement(type, statement), SystemMessageElementModel {

    constructor(
        content: String,
        timestamp: Long = System.currentTimeMillis()
    ) : this(statement = ChatStatement(content, timestamp))
}
