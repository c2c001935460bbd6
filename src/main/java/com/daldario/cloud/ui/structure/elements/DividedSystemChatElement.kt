/*
 * System element with the divided-system type by default, built from a statement or from text and
 * a timestamp.
 */
package com.daldario.cloud.ui.structure.elements

import com.daldario.cloud.core.model.ChatStatement

internal class DividedSystemChatElement(
    type: Int = DividedSystemMessageElement,
    statement: ChatStatement
) : SystemChatElement(type, statement) {

    constructor(content: String, timestamp: Long = System.currentTimeMillis()) :
            this(statement = ChatStatement(content, timestamp))
}
