package com.daldario.cloud.messenger.transport.util

/**
 * Keeps the values the transport must remember between sessions, under the names in [keys].
 */
abstract class Vault(val keys: Keys) {
    abstract fun store(key: String, value: String)
    abstract fun fetch(key: String): String?
    abstract fun remove(key: String)

    /**
     * @property vaultKey name of the store itself
     * @property tokenKey the session token
     * @property jwtKey the auth token
     * @property refreshTokenKey the auth refresh token
     * @property pushTokenKey the device token registered for push notifications
     */
    data class Keys(
        val vaultKey: String,
        val tokenKey: String,
        val jwtKey: String,
        val refreshTokenKey: String,
        val pushTokenKey: String,
    )
}
