package com.daldario.cloud.core.model

/**
 * Parser
 *
 * base interface for all parsers starts from T and converts to H
 */
@Deprecated(message = "Not for external use. Public access will be removed in 3.0.0.")
interface Parser<T, H> {
    /**
     * Parse the data
     * this method parse the data and converts it to other type
     * @param data input data
     * @return returns parsed data to new type
     */
    fun parse(data: T): H
}
