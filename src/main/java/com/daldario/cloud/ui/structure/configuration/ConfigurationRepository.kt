/*
 * Combines ChatSettings with an optional ChatUIProvider and resolves feature flags by asking the
 * UI provider first and ChatSettings only when the UI provider has no answer.
 */
package com.daldario.cloud.ui.structure.configuration

import com.daldario.cloud.integration.core.configuration.ChatSettings
import com.daldario.cloud.integration.core.configuration.EnalabilityValidator

@Suppress("UNCHECKED_CAST")
open class ConfigurationRepository<T : ChatSettings>(
    chatSettings: T = ChatSettings() as T,
    uiConfiguration: ChatUIProvider? = null
) : EnalabilityValidator {
    var chatSettings = chatSettings

    lateinit var uiConfiguration: ChatUIProvider

    /**
     * Gives null-safe access to the lateinit field: it reads null until a value is set, and
     * setting null is ignored, so an existing value stays.
     */
    var safeUiConfiguration: ChatUIProvider?
        get() = if (::uiConfiguration.isInitialized) uiConfiguration else null
        set(value) {
            if (value != null) {
                uiConfiguration = value
            }
        }

    init {
        this.safeUiConfiguration = uiConfiguration
    }

    /**
     * For example, an unknown name gives null from the UI provider, so chatSettings decides.
     */
    override fun isEnabled(name: String, default: Boolean?, data: Any?): Boolean? {
        val result = safeUiConfiguration?.isEnabled(name, default, data)
        if (result != null)
            return result
        else
            return chatSettings.isEnabled(name, default, data)
    }

}
