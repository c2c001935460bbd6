/*
 * Session lifecycle part of a chat handler: start, end, logout, clear, reconnect and teardown,
 * plus state flags and feature checks from EnalabilityValidator. Most lifecycle calls default to
 * no-ops.
 */
package com.daldario.cloud.ui.structure.handlers

import com.daldario.cloud.integration.core.AccountInfo
import com.daldario.cloud.integration.core.configuration.EnalabilityValidator

interface ConfinedChatHandler : EnalabilityValidator {
    fun startChat(accountInfo: AccountInfo) {}
    fun endChat(forceClose: Boolean = false) {}
    fun logoutFromAuthenticatedSession() {}
    fun clearConversation(){}

    fun destruct() {}

    val isLiveChat: Boolean
    val isActive: Boolean

    fun reconnectChat()

    fun updateCustomAttributes(customAttributes: Map<String, String>)
}
