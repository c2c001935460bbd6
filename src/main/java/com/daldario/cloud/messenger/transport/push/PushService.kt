/*
 * Registers or removes this device's push token with the deployment's devices endpoint over plain
 * HTTP. synchronize posts the device token together with the session token and the journey cookie
 * id, then remembers the device token in the vault. unregister deletes the remembered registration
 * and forgets the token. Errors the server returns become DeviceTokenException carrying its error
 * code.
 */
package com.daldario.cloud.messenger.transport.push

import com.daldario.cloud.messenger.transport.core.Configuration
import com.daldario.cloud.messenger.transport.core.ErrorCode
import com.daldario.cloud.messenger.transport.core.Http
import com.daldario.cloud.messenger.transport.core.HttpException
import com.daldario.cloud.messenger.transport.core.JourneyContextInfo
import com.daldario.cloud.messenger.transport.shyrka.receive.ErrorResponse
import com.daldario.cloud.messenger.transport.shyrka.send.PushRequest
import com.daldario.cloud.messenger.transport.util.Vault
import okhttp3.RequestBody

/**
 * Registers this device for the deployment's push notifications.
 */
class PushService internal constructor(
    private val configuration: Configuration,
    private val vault: Vault,
    private val journeyContextProvider: () -> JourneyContextInfo?,
) {
    private val devicesUrl get() = "${configuration.apiBaseUrl}/push/${configuration.deploymentId}/devices"

    /** Registers [deviceToken], or updates its registration; throws [DeviceTokenException] on failure. */
    suspend fun synchronize(deviceToken: String, pushProvider: PushProvider) {
        // The session token and the cookie id may both be null, for example before any session is
        // configured or without a journey context.
        val request = PushRequest(
            deviceToken, pushProvider.name, vault.fetch(vault.keys.tokenKey),
            journeyContextProvider()?.customerCookieId
        )
        request("$devicesUrl/$deviceToken", "POST", Http.jsonBody(request))
        // Stored only after the server accepted it, so after a failure unregister still removes
        // the previous token.
        vault.store(vault.keys.pushTokenKey, deviceToken)
    }

    /** Removes the registration of the device token set last, if any. */
    suspend fun unregister() {
        // With nothing stored, it returns without any call.
        val deviceToken = vault.fetch(vault.keys.pushTokenKey) ?: return
        request("$devicesUrl/$deviceToken", "DELETE", null)
        vault.remove(vault.keys.pushTokenKey)
    }

    /**
     * Only HTTP status errors are wrapped. Network IOExceptions and cancellation propagate
     * unchanged.
     */
    private suspend fun request(url: String, method: String, body: RequestBody?) {
        try {
            Http.call(url, method, body)
        } catch (e: HttpException) {
            // An error body that can't be read falls back to ErrorResponse's defaults, with the
            // exception's text as the message.
            val error = runCatching { Http.json.decodeFromString<ErrorResponse>(e.body) }.getOrDefault(ErrorResponse())
            throw DeviceTokenException(error.errorCode, error.errorMessage ?: e.message)
        }
    }
}

enum class PushProvider {
    FCM
}

class DeviceTokenException(val errorCode: ErrorCode, message: String?) : Exception(message)
