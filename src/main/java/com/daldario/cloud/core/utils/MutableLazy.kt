/*
 * Property delegate that runs initializer on the first read and lets later writes replace the
 * value.
 */
package com.daldario.cloud.core.utils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

@Deprecated(message = "Not for external use. Public access will be removed in 3.0.0.")
@Suppress("UNUSED")
class MutableLazy<T>(val initializer: () -> T) : ReadWriteProperty<Any?, T> {

    /**
     * Sentinel meaning no value yet, so a null returned by initializer still counts as set.
     */
    private object Uninitialized

    @Volatile
    private var prop: Any? = Uninitialized

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        // Unlocked check first, then a recheck under the lock, so concurrent readers run
        // initializer once unless it throws.
        if (prop == Uninitialized) {
            return synchronized(this) {
                if (prop == Uninitialized) {
                    initializer().also { prop = it }
                } else {
                    prop
                }
            } as T
        }
        return prop as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        synchronized(this) {
            prop = value
        }
    }
}
