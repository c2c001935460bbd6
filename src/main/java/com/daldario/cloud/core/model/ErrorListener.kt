package com.daldario.cloud.core.model

import com.daldario.cloud.core.utils.NRError

/**
 * Error listener
 * base interface for any error handler
 *
 */
interface ErrorListener {
    /**
     * Process the error
     *
     * @param error the NR Error object
     */
    fun onError(error: NRError) {

    }
}
