package com.daldario.cloud.core.utils.network

import com.daldario.cloud.core.model.ErrorListener

/**
 * The empty default onResponse lets implementers override only the callbacks they need.
 */
@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
interface OnResponse<T> : ErrorListener {

    /**
     * Called with the response of a [Request]. Does nothing by default.
     */
    fun onResponse(response: T) {}
}
