/*
 * CustomAttributesStore that keeps nothing: get always returns an empty map.
 */
package com.daldario.cloud.integration.messenger

import com.daldario.cloud.messenger.transport.core.CustomAttributesStore

internal class DummyCustomAttributesStore : CustomAttributesStore {
    override fun get(): Map<String, String> {
        return emptyMap()
    }

    override fun add(customAttributes: Map<String, String>): Boolean {
        // Every add is reported as not stored, and the given map is ignored.
        return false
    }
}
