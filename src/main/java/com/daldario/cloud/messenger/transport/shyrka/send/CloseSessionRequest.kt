/*
 * Serializable close-session request carrying the token and a flag to close all connections.
 */
package com.daldario.cloud.messenger.transport.shyrka.send

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

@Serializable
data class CloseSessionRequest(
    override val token: String,
    val closeAllConnections: Boolean
) : WebMessagingRequest {
    /**
     * Required keeps the fixed action in the encoded output even if defaults are skipped.
     */
    @Required
    override val action = RequestAction.CLOSE_SESSION.value
}
