/*
 * Holds one Configuration and one Vault for a deployment and hands them to every messaging client
 * and push service it creates. Those clients and services therefore read and write the same stored
 * session and push tokens.
 */
package com.daldario.cloud.messenger.transport.core

import com.daldario.cloud.messenger.transport.push.PushService
import com.daldario.cloud.messenger.transport.shyrka.receive.DeploymentConfig
import com.daldario.cloud.messenger.transport.util.EncryptedVault
import com.daldario.cloud.messenger.transport.util.Vault

/**
 * Entry point of the transport for one deployment.
 */
class MessengerTransportSDK(
    val configuration: Configuration,
    val vault: Vault,
    private val journeyContextProvider: () -> JourneyContextInfo? = { null },
) {
    // Uses an EncryptedVault and supplies no journey context.
    constructor(configuration: Configuration) : this(configuration, EncryptedVault())

    constructor(configuration: Configuration, journeyContextProvider: () -> JourneyContextInfo?) :
        this(configuration, EncryptedVault(), journeyContextProvider)

    /** Fetches the deployment's configuration; throws when it can't be had. */
    suspend fun fetchDeploymentConfig(): DeploymentConfig =
        fetchDeploymentConfig(configuration.domain, configuration.deploymentId)

    // Each call returns a new client that is not yet connected. All clients share this vault and
    // so the stored session token.
    fun createMessagingClient() = MessagingClient(configuration, vault, journeyContextProvider)

    // The push service reads the session token the messaging client stored.
    fun createPushService() = PushService(configuration, vault, journeyContextProvider)
}
