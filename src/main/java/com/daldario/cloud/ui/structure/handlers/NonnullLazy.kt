/*
 * Read-only delegate that caches the first non-null result of its initializer, using
 * double-checked locking on a volatile field.
 */
package com.daldario.cloud.ui.structure.handlers

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class NonnullLazy<T : Any>(val initializer: () -> T?) : ReadOnlyProperty<Any?, T?> {

    /**
     * Sentinel for the state where nothing is cached yet, distinct from every value of T.
     */
    private object Uninitialized

    @Volatile
    private var prop: Any? = Uninitialized

    // Stays uninitialized while the initializer yields null, so the next read retries it
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T? = when (prop) {
        Uninitialized -> {
            synchronized(this) {
                when (prop) {
                    // Second check inside the lock, so a thread that waited for the lock reuses a
                    // value that another thread has just stored.
                    Uninitialized -> initializer()?.also { prop = it }

                    else -> prop
                } as T?
            }
        }
        else -> prop as T?
    }
}
