package com.daldario.cloud.integration.core

import com.daldario.cloud.core.model.ChatStatement

/**
 * Base for event statements, to tell them apart from regular statements.
 */
@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
sealed class EventStatement @JvmOverloads constructor(timestamp: Long = System.currentTimeMillis()) : ChatStatement(text = "N/A", timestamp = timestamp)
