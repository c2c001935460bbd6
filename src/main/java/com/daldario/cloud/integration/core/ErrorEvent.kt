/*
 * Error-typed event carrying a string code and an optional message.
 */
package com.daldario.cloud.integration.core

import com.daldario.cloud.core.utils.Event
import com.daldario.cloud.core.utils.NRError

class ErrorEvent(
    var code: String, var message: String?, data: Any? = null,
    postEvent: (() -> Unit)? = null
) :
    Event(Error, data, postEvent) {
    /**
     * Message prefers reason over description, and the NRError itself becomes the data.
     */
    @JvmOverloads
    constructor(error: NRError, postEvent: (() -> Unit)? = null) : this(error.errorCode, error.reason ?: error.description, error, postEvent)
}
