/*
 * Enumerates the reasons a chat can be recorded as having ended.
 */
package com.daldario.cloud.integration.core

enum class EndedReason {
    Unknown,
    Operator,
    Visitor,
    Disconnected,
    SessionLimitReached,
    Logout,
    ConversationCleared,
    App,
    SessionHasExpired
}
