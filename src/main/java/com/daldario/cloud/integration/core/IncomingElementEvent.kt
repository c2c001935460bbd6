/*
 * User event that also holds the chat statement it concerns; action, data and postEvent pass
 * unchanged to UserEvent.
 */
package com.daldario.cloud.integration.core

import com.daldario.cloud.core.model.ChatStatement

@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
class IncomingElementEvent @JvmOverloads constructor(val statement: ChatStatement, action: String, data: Any? = null, postEvent: (() -> Unit)? = null) : UserEvent(action, data, postEvent)
