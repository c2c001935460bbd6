/*
 * Deprecated string constants for the agent, user and system roles.
 */
package com.daldario.cloud.integration.utils

@Deprecated("Will be removed in a future release")
const val AgentRole = "agent"

@Deprecated("Will be removed in a future release")
const val UserRole = "user"

@Deprecated("Will be removed in a future release")
const val SystemRole = "system"
