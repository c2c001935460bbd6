/*
 * Builds the default push handler for an account; each call constructs a new DefaultPushHandler,
 * so handlers never share a transport.
 */
package com.daldario.cloud.integration.messenger.pushnotifications

import android.content.Context
import com.daldario.cloud.integration.messenger.MessengerAccount

@Deprecated(message = "Not for external use. Public access will be removed in 3.0.0.")
class PushHandlerFactory {
    fun createPushHandler(context: Context, account: MessengerAccount): PushHandler {
        return DefaultPushHandler(context, account)
    }
}
