/*
 * Registers and unregisters the device's FCM token with the messenger transport, returning every
 * outcome as a Result rather than throwing. The internal constructor stores the context in
 * EncryptedVault and builds one transport from the account's configuration and journey context
 * provider. Each call then creates a fresh push service from that transport. Failures become an
 * NRError holding a code string, the exception message and the cause.
 */
package com.daldario.cloud.integration.messenger.pushnotifications

import android.content.Context
import com.daldario.cloud.core.utils.NRError
import com.daldario.cloud.core.utils.Result
import com.daldario.cloud.integration.messenger.MessengerAccount
import com.daldario.cloud.messenger.transport.core.ErrorCode
import com.daldario.cloud.messenger.transport.core.MessengerTransportSDK
import com.daldario.cloud.messenger.transport.push.DeviceTokenException
import com.daldario.cloud.messenger.transport.push.PushProvider
import com.daldario.cloud.messenger.transport.util.EncryptedVault

class DefaultPushHandler() : PushHandler {
    /**
     * The internal constructor sets this. With the no-argument constructor it must be assigned
     * before either call, or the access throws and is returned as a general_error failure.
     */
    internal lateinit var messengerTransport: MessengerTransportSDK

    internal constructor(context: Context, account: MessengerAccount) : this() {
        EncryptedVault.context = context
        messengerTransport = MessengerTransportSDK(account.configuration(), account.journeyContextProvider)
    }

    override suspend fun setPushToken(deviceToken: String): Result<Unit> {
        return try {
            val service = messengerTransport.createPushService()
            service.synchronize(deviceToken, PushProvider.FCM)
            Result.success(Unit)
        } catch (e: Throwable) {
            // A deployment mismatch is reported with its own error code.
            val errorCode = if ((e as? DeviceTokenException)?.errorCode == ErrorCode.DeploymentIdMismatch) {
                "push_deployment_id_mismatch"
            } else {
                "general_error"
            }
            Result.failure(NRError(errorCode, e.message, e))
        }
    }

    override suspend fun removePushToken(): Result<Unit> {
        return try {
            val service = messengerTransport.createPushService()
            service.unregister()
            Result.success(Unit)
        } catch (e: Throwable) {
            Result.failure(NRError("general_error", e.message, e))
        }
    }
}
