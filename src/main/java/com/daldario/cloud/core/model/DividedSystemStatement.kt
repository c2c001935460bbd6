package com.daldario.cloud.core.model

/**
 * Divided system statement.
 * A type of the system statement.
 */
@Deprecated(message = "Not for external use. Public access will be removed in 3.0.0.")
class DividedSystemStatement constructor(
    text: String = "",
    timestamp: Long = System.currentTimeMillis()
) : SystemStatement(text, timestamp)
