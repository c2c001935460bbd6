package com.daldario.cloud.messenger.tracking.storage

import android.content.Context
import java.util.UUID

/**
 * Keeps the id that identifies this customer across sessions, in the app's SharedPreferences.
 */
class CustomerCookieProvider(context: Context) {
    private val preferences = context.getSharedPreferences("com.daldario.cloud.messenger.tracking", Context.MODE_PRIVATE)

    /** The customer id, made on first use. */
    val customerCookieId: String?
        @Synchronized get() = preferences.getString(KEY, null) ?: renew()

    /** Replaces the customer id with a new one. */
    @Synchronized
    fun reset() {
        renew()
    }

    private fun renew() = UUID.randomUUID().toString().also { preferences.edit().putString(KEY, it).apply() }

    private companion object {
        const val KEY = "customerCookieId"
    }
}
