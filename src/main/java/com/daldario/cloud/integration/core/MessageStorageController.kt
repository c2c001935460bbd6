/*
 * Generic contract for a store of items of type T, with lifecycle controls and a count.
 */
package com.daldario.cloud.integration.core

interface MessageStorageController<T> {
    fun pause()

    fun resume()

    fun clear()

    /**
     * Empty by default, so implementers need not override it.
     */
    fun destruct() {

    }
    val count: Int
    /**
     * Throws unless overridden, and forEachIndexed does the same.
     */
    fun get(index: Int) : T? {
        throw UnsupportedOperationException("Region doesn't support this operation")
    }
    fun forEachIndexed(block:(index:Int, statement:T) -> Unit) {
        throw UnsupportedOperationException("Region doesn't support this operation")
    }

}
