/*
 * Wraps a state name in an Event of type "state" with an optional payload and post-event callback;
 * the companion lists the state names as plain string constants.
 */
package com.daldario.cloud.integration.core

import com.daldario.cloud.core.utils.Event

open class StateEvent @JvmOverloads constructor(
    val state: String,
    data: Any? = null,
    postEvent: (() -> Unit)? = null
) : Event("state", data, postEvent) {
    /**
     * Some values differ from their constant names, for example EndedByOperator is
     * "Ended_By_Operator", so compare states against these constants rather than spelled-out
     * names.
     */
    companion object {
        const val Idle = "Idle"
        const val Preparing = "Preparing"
        const val Prepared = "Prepared"
        const val Created = "Created"
        const val Started = "Started"

        @Deprecated(message = "Will be removed in a future release")
        const val Connecting = "Connecting"
        const val Reconnecting = "Reconnecting"
        const val Reconnected = "Reconnected"

        @Deprecated(message = "Will be removed in a future release")
        const val Accepted = "Accepted"
        const val Unavailable = "Unavailable"
        const val Disconnected = "Disconnected"

        @Deprecated(message = "Will be removed in a future release")
        const val Canceled = "Canceled"
        const val Ending = "Ending"
        const val Ended = "Ended"
        const val EndedByOperator = "Ended_By_Operator"
        const val Closed = "Closed"

        @Deprecated(message = "Will be removed in a future release")
        const val InQueue = "In_Queue"

        /**
         * The value here is "Pending_Acceptance", not "Pending", so code matching on the raw
         * string must use this full value.
         */
        @Deprecated(message = "Will be removed in a future release")
        const val Pending = "Pending_Acceptance"

        @Deprecated(message = "Will be removed in a future release")
        const val NetworkConnection = "Network_Connection"

        @Deprecated(message = "Will be removed in a future release")
        const val Paused = "Paused"

        @Deprecated(message = "Will be removed in a future release")
        const val Resumed = "Resumed"
        const val ChatWindowCreated = "Chat_Window_Created"
        const val ChatWindowLoaded = "Chat_Window_Loaded"
        const val ChatWindowDetached = "Chat_Window_Detached"

        @Deprecated(message = "Will be removed in a future release")
        const val AttachedToContext = "Chat_Window_Attached_Context"
    }
}
