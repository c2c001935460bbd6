package com.daldario.cloud.messenger.transport.core

import com.daldario.cloud.messenger.transport.core.Http.json
import kotlinx.serialization.encodeToString

/**
 * Keeps the custom attributes sent with the customer's messages.
 */
interface CustomAttributesStore {
    fun get(): Map<String, String>

    /** Adds [customAttributes]; false, and nothing added, when the result would be too large. */
    fun add(customAttributes: Map<String, String>): Boolean
}

internal class LimitedCustomAttributesStore : CustomAttributesStore {
    private var attributes: Map<String, String> = emptyMap()

    override fun get() = attributes

    @Synchronized
    override fun add(customAttributes: Map<String, String>): Boolean {
        val merged = attributes + customAttributes
        if (json.encodeToString(merged).toByteArray().size > MAX_BYTES) return false
        attributes = merged
        return true
    }

    private companion object {
        const val MAX_BYTES = 2048
    }
}
