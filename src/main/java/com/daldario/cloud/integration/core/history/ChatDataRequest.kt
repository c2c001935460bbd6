/*
 * Describes one request for chat history: why it was made, a unique id, its mutable status and an
 * attached response once one arrives.
 */
package com.daldario.cloud.integration.core.history

import java.util.UUID

@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
data class ChatDataRequest(
    val reason: RequestReason = RequestReason.UserRequest
) {
    /**
     * The id is declared in the body, so it is excluded from the data class equals, hashCode and
     * copy. Two requests with the same reason compare equal despite different ids.
     */
    val id = UUID.randomUUID().toString()
    var response: ChatDataResponse? = null
    /**
     * Every request starts as Idle, and callers move it through the later statuses.
     */
    var requestStatus: RequestStatus = RequestStatus.Idle
    internal var postRequestExec: (() -> Unit)? = null
    private var anchor: Any? = null
    /**
     * The direction is fixed to the backward constant for every instance.
     */
    @RequestDirection
    private val direction = RequestDirection.Backward

    override fun toString(): String {
        // The output shows only the id and reason, not the status or response.
        return "ChatDataRequest::id:$id-Reason:${reason.reason}"
    }

    enum class RequestReason(val reason: String) {
        InitialRequest("InitialRequest"),
        ReconnectionRequest("ReconnectionRequest"),
        UserRequest("UserRequest")
    }

    annotation class RequestDirection {
        companion object {
            const val Backward = "requestBackwardData"
            const val Forward = "requestForwardData"
        }
    }

    enum class RequestStatus {
        Idle,
        CanLoad,
        Success,
        Timeout,
        Error,
        HistoryFetchFailure,
        CanceledBusy,
        CanceledInactive,
        CanceledRedundant
    }
}
