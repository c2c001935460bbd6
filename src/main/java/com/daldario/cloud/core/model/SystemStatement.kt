package com.daldario.cloud.core.model

import android.util.Log

/**
 * System statement
 * This statement is special type of the statement.
 */
@Deprecated(message = "Not for external use. Public access will be removed in 3.0.0.")
open class SystemStatement constructor(
    text: String = "",
    timestamp: Long = System.currentTimeMillis()
) : ChatStatement(text, timestamp) {

    init {
        // Runs for subclasses too; javaClass reports the runtime type, such as
        // DividedSystemStatement.
        Log.d("removableSystem", "init: type = ${javaClass.simpleName}, timestamp = $timestamp")
    }
}
