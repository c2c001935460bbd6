/*
 * Forwards push token registration and removal for a MessengerAccount to a PushHandler, building a
 * new handler from the replaceable pushHandlerFactory on every call. Both functions suspend and
 * return the handler's Result directly, so no handler or token state is kept in this object
 * between calls.
 */
package com.daldario.cloud.ui.structure.controller.pushnotifications

import android.content.Context
import com.daldario.cloud.core.utils.MutableLazy
import com.daldario.cloud.core.utils.Result
import com.daldario.cloud.integration.messenger.MessengerAccount
import com.daldario.cloud.integration.messenger.pushnotifications.PushHandler
import com.daldario.cloud.integration.messenger.pushnotifications.PushHandlerFactory

object ChatPushNotificationIntegration {

    // Lazily created, replaceable push handler factory
    internal var pushHandlerFactory: PushHandlerFactory by MutableLazy { PushHandlerFactory() }

    /**
     * Sends new push token needed for notifications.
     * @param deviceToken new token
     */
    @JvmStatic
    suspend fun setPushToken(
        context: Context,
        deviceToken: String,
        account: MessengerAccount
    ): Result<Unit> {
        // Because the handler is created per call, assigning a different pushHandlerFactory
        // affects the very next call.
        val pushHandler: PushHandler =
            pushHandlerFactory.createPushHandler(context, account)
        return pushHandler.setPushToken(deviceToken)
    }

    /**
     * Removes push token used for notifications.
     */
    @JvmStatic
    suspend fun removePushToken(
        context: Context,
        account: MessengerAccount
    ): Result<Unit> {
        val pushHandler: PushHandler =
            pushHandlerFactory.createPushHandler(context, account)
        return pushHandler.removePushToken()
    }
}
