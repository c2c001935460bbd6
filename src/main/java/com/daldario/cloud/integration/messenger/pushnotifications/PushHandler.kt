/*
 * Contract for registering and removing a device push token, with success or failure returned as
 * Result<Unit>.
 */
package com.daldario.cloud.integration.messenger.pushnotifications

import com.daldario.cloud.core.utils.Result

@Deprecated(message = "Not for external use. Public access will be removed in 3.0.0.")
interface PushHandler {
    suspend fun setPushToken(deviceToken: String): Result<Unit>

    suspend fun removePushToken(): Result<Unit>
}
