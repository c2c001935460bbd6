/*
 * Keeps a session id with two mutable string-keyed maps, public extra data and module-internal
 * configurations, each added to, read with a typed cast, removed from, and merged or replaced from
 * another instance.
 */
package com.daldario.cloud.integration.core

@Deprecated(message = "Will be removed in a future release")
open class SessionInfo(
    var id: String = ""
) {
    val extraData : MutableMap<String, Any> = mutableMapOf()
    internal val configurations: MutableMap<String, Any> = mutableMapOf()

    @Suppress("UNCHECKED_CAST")
    fun <T> getExtraData(dataKey: String): T? = this.extraData[dataKey] as? T

    @Suppress("UNCHECKED_CAST")
    fun <T> getConfiguration(key: String): T? = this.configurations[key] as? T

    fun addExtraData(vararg data: Pair<String, Any>) {
        extraData.putAll(data)
    }

    fun addConfigurations(vararg data: Pair<String, Any>) = apply {
        configurations.putAll(mapOf(*data))
    }

    fun removeConfiguration(key: String) {
        configurations.remove(key)
    }

    fun removeExtraData(dataKey: String) {
        extraData.remove(dataKey)
    }

    fun update(info: SessionInfo) {
        if (this == info) return
        extraData.putAll(info.extraData)
        configurations.putAll(info.configurations)
    }

    fun override(info: SessionInfo) {
        // Without this guard, clearing the maps of the same instance would also empty the source
        // and lose all entries.
        if (this == info) return
        extraData.clear()
        extraData.putAll(info.extraData)
        configurations.clear()
        configurations.putAll(info.configurations)
    }

    override fun toString(): String {
        val extra = extraData.map {"["+it.key + ", "+ it.value+"]"}
        return "SessionInfo: [id:$id], [extraData:$extra]"
    }
}
