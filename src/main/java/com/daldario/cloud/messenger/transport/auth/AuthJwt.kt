package com.daldario.cloud.messenger.transport.auth

import kotlinx.serialization.Serializable

/**
 * Data class that represents JSON Web Token.
 *
 * @property jwt JSON Web Token
 * @property refreshToken Refresh token
 */
@Serializable
data class AuthJwt(val jwt: String, val refreshToken: String? = null)
