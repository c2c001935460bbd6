/*
 * Supplies settings and UI configuration; results arrive through callback rather than as a return
 * value.
 */
package com.daldario.cloud.ui.structure.configuration

import com.daldario.cloud.integration.core.configuration.ChatSettings

interface ConfigurationsProvider {
    fun provide(
        settings: ChatSettings,
        uiConfiguration: ChatUIProvider,
        callback: (ChatSettings, ChatUIProvider) -> Unit
    )
}
