/*
 * Exception that wraps an NRError so it can be thrown and caught.
 */
package com.daldario.cloud.core.utils

@Deprecated(message = "Not for external use. Public access will be removed in 3.0.0.")
class ErrorException(val error: NRError) : Exception()
