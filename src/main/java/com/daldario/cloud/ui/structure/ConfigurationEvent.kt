/*
 * Event named "configurations" that carries chat settings, an optional UI provider defaulting to
 * null, and a callback taking both. All three properties are mutable.
 */
package com.daldario.cloud.ui.structure

import com.daldario.cloud.core.utils.Event
import com.daldario.cloud.integration.core.configuration.ChatSettings
import com.daldario.cloud.ui.structure.configuration.ChatUIProvider

internal class ConfigurationEvent(
    var chatSettings: ChatSettings,
    var uiConfiguration: ChatUIProvider? = null,
    var callback: (chatSettings: ChatSettings, uiConfiguration: ChatUIProvider?) -> Unit
): Event("configurations")
