/*
 * Turns a raw deployment configuration object into messenger settings by using
 * DefaultMessengerLoadStrategy's conversion.
 */
package com.daldario.cloud.integration.messenger

import com.daldario.cloud.core.model.Parser
import com.daldario.cloud.integration.core.configuration.ChatSettings
import com.daldario.cloud.messenger.transport.shyrka.receive.DeploymentConfig

internal class DeploymentConfigParser : Parser<Any, ChatSettings> {
    /**
     * Input that is not a DeploymentConfig does not throw; it falls back to default
     * MessengerSettings.
     */
    override fun parse(data: Any): MessengerSettings =
        (data as? DeploymentConfig)?.let { with(DefaultMessengerLoadStrategy) { it.toMessengerConfig() } } ?: MessengerSettings()
}
