/*
 * Holds optional message styling for incoming, outgoing and system messages, and every entry
 * starts unset.
 */
package com.daldario.cloud.integration.messenger

@Suppress("Unused")
@Deprecated(message = "Not for external use. Public access will be removed in 3.0.0.")
class MessengerUIConfig {
    var incomingUI: MessageConfig? = null
    var outgoingUI: MessageConfig? = null
    var systemUI: MessageConfig? = null
}
