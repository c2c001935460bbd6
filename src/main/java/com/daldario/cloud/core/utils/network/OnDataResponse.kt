/*
 * Narrows OnResponse to callbacks that receive a Response carrying T, and reads T back at runtime
 * from the generic superclass of the implementing class.
 */
package com.daldario.cloud.core.utils.network

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
interface OnDataResponse<T> : OnResponse<Response<T>> {

    /**
     * Returns the first type argument of this instance's generic superclass.
     */
    @Deprecated("Will be removed in a future release")
    val type: Type
        get() {
            val superType = javaClass.genericSuperclass

            // T is found only when the instance's class extends a parameterized class, e.g. an
            // object extending Defaults<String> yields String; otherwise this cast throws
            // ClassCastException.
            return (superType as ParameterizedType).actualTypeArguments[0]
        }

    @Deprecated("Will be removed in a future release")
    val typeAdapter: Any?
        get() {
            return null
        }

    open class Defaults<T> : OnDataResponse<T>
}
