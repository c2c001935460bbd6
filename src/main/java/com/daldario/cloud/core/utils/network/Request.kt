/*
 * Base for the sealed request kinds; logs identify a request by requestId, falling back to url.
 */
package com.daldario.cloud.core.utils.network

@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
sealed class Request(
    val requestId: String?,
    var url: String,
    var isCacheable: Boolean = false,
) {
    fun logId() = requestId ?: url
}
