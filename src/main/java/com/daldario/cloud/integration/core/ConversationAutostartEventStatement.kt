/*
 * An EventStatement subtype carrying only a timestamp, with no extra fields.
 */
package com.daldario.cloud.integration.core

@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
class ConversationAutostartEventStatement(timestamp: Long): EventStatement(timestamp)
