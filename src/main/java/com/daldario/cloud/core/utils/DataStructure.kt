/*
 * Holds optional data beside an optional NRError; both default to null.
 */
package com.daldario.cloud.core.utils

open class DataStructure<T> @JvmOverloads constructor(
    var data: T? = null,
    var error: NRError? = null
)
