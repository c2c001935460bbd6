package com.daldario.cloud.messenger.transport.auth

import kotlinx.serialization.Serializable

/**
 * Data class that represents a refresh token.
 *
 * @property refreshToken Refresh token
 */
@Serializable
data class RefreshToken(val refreshToken: String)
