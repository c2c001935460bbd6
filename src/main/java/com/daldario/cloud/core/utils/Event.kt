/*
 * Event identified by a type string, carrying a mutable payload and an optional postEvent
 * callback.
 */
package com.daldario.cloud.core.utils

open class Event @JvmOverloads constructor(
    val type: String,
    var data: Any? = null,
    val postEvent: (() -> Unit)? = null
) {
    /**
     * Hashes type only, while equals is stricter, so equal events still hash alike.
     */
    override fun hashCode(): Int = type.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Event) return false
        if (type != other.type) return false
        if (data != other.data) return false
        if (postEvent != other.postEvent) return false
        return true
    }
}
