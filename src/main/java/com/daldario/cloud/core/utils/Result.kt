package com.daldario.cloud.core.utils

/**
 * Represents the result of an operation.
 * Either a success holding a [value] or a failure holding an [NRError].
 *
 * @property value The value of the operation likely null when result is a failure.
 * @property error The error if the result is a failure.
 *
 * @param T The value retured by the success result.
 */
@Deprecated(message = "Not for external use. Public access will be removed in 3.0.0.")
class Result<T>(internal val value: T?, internal val error: NRError?) {

    /** Static constructors for operation results. */
    companion object {

        /**
         * Instantiates a success result.
         *
         * @param T The type of the success data.
         * @param value The value of the operation.
         * @return A success result wrapping the value.
         */
        fun <T> success(value: T) = Result<T>(value, null)

        /**
         * Instantiates a failure result.
         *
         * @param T The type of the success data.
         * @param error The Error that caused the failure
         * @return A failure result wrapping the error of the failed operation.
         */
        fun <T> failure(error: NRError) = Result<T>(null, error)

    }

    /**
     * Accepts a callback on success.
     * The success data [value] will be provided as parameter to the [action].
     *
     * @param action The action to be invoked if the operation was successful.
     * @return The result.
     */
    fun onSuccess(action: (value: T) -> Unit): Result<T> {
        // A success built with a null value never runs the action, and onFailure won't run either,
        // so the result is silently ignored.
        if(value != null)
            action(value)
        // Returning this allows chaining, e.g. result.onSuccess { }.onFailure { }.
        return this
    }

    /**
     * Accepts a callback on failure.
     *
     * The error that caused the failure will be provided as parameter to the action.
     *
     * @param action The action to be invoked if the operation failed.
     * @return The result.
     */
    fun onFailure(action: (error: NRError) -> Unit): Result<T> {
        // The public constructor can set both fields, in which case both onSuccess and onFailure
        // run.
        if(error != null)
            action(error)
        return this
    }

}
