/*
 * Pairs the Request that was sent with its outcome, handing data and error to DataStructure.
 */
package com.daldario.cloud.core.utils.network

import com.daldario.cloud.core.utils.DataStructure
import com.daldario.cloud.core.utils.NRError

@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
class Response<T> @JvmOverloads constructor(
    val request: Request,
    data: T? = null,
    error: NRError? = null
) : DataStructure<T>(data, error) {

    /**
     * Builds an error-only response without passing null data explicitly.
     */
    constructor(request: Request, error: NRError) : this(request, null, error)

    /**
     * Null when the request was created without an id.
     */
    fun requestId() = request.requestId
}
