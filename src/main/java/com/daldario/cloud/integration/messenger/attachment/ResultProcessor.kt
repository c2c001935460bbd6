package com.daldario.cloud.integration.messenger.attachment

/**
 * Holds the actions for a successful and a failed result
 *
 * @param R onSuccess result type
 * @param F onFailure result type
 */
interface ResultProcessor<R, F> {
    /**
     * Callbacks are properties, so implementers supply them as lambdas rather than overriding
     * methods.
     */
    val onSuccess: (result: R) -> Unit
    val onFailure: (F) -> Unit
}
