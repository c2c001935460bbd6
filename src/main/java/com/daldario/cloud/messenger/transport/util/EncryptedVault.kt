/*
 * Keeps vault values as strings in one private SharedPreferences file named by keys.vaultKey.
 * Every call opens that file through the shared companion context. Writes use apply, so they are
 * queued rather than committed before the call returns.
 */
package com.daldario.cloud.messenger.transport.util

import android.content.Context

/**
 * The default [Vault]: the app's private SharedPreferences. [context] must be set before use.
 */
class EncryptedVault(keys: Keys = defaultKeys) : Vault(keys) {

    /**
     * Throws IllegalStateException on any store, fetch or remove made while context is null.
     */
    private val preferences
        get() = checkNotNull(context) { "EncryptedVault.context is not set" }
            .getSharedPreferences(keys.vaultKey, Context.MODE_PRIVATE)

    override fun store(key: String, value: String) = preferences.edit().putString(key, value).apply()

    override fun fetch(key: String): String? = preferences.getString(key, null)

    override fun remove(key: String) = preferences.edit().remove(key).apply()

    companion object {
        var context: Context? = null
            set(value) {
                // Keeps the application context when there is one, so the static field does not
                // hold an Activity.
                field = value?.applicationContext ?: value
            }

        val defaultKeys = Keys("com.daldario.cloud.messenger.vault", "token", "jwt", "refreshToken", "pushDeviceToken")
    }
}
