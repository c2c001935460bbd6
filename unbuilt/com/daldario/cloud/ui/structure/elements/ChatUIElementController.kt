/*
 * Adapts a ConfigurationRepository to UIElementController. Styles, formats and feature flags are
 * read from the repository's UI configuration and settings, and branding comes from its chat
 * settings. Events are passed to the callback supplied at construction.
 */
package com.daldario.cloud.ui.structure.elements

import com.daldario.cloud.core.utils.Event
import com.daldario.cloud.integration.messenger.translations.TranslationsKeys
import com.daldario.cloud.ui.structure.configuration.ChatElementsUIProvider
import com.daldario.cloud.ui.structure.configuration.ChatUIProvider
import com.daldario.cloud.ui.structure.configuration.ConfigurationRepository
import com.daldario.cloud.ui.structure.configuration.DatestampFormatFactory
import com.daldario.cloud.ui.structure.configuration.StyleConfig
import com.daldario.cloud.ui.structure.configuration.TimestampStyle
import com.daldario.cloud.ui.utils.toTranslationKeyMap
import com.daldario.cloud.ui.viewholder.controllers.UIElementController

class ChatUIElementController(
    val configurationRepository: ConfigurationRepository<*>,
    val onHandleEvent: (Event) -> Unit
) : UIElementController {

    /**
     * The reference is captured once at construction, and the style and format getters below read
     * through it.
     */
    private val chatUIProvider: ChatUIProvider = configurationRepository.uiConfiguration

    /**
     * Resolved on first access and cached after that.
     */
    override val elementUIProvider: ChatElementsUIProvider by lazy {
        chatUIProvider.chatElementsUIProvider
    }

    /**
     * The result is compared with true, so a null result counts as disabled even when defaultValue
     * is true.
     */
    override fun isEnabled(feature: String, defaultValue: Boolean) = configurationRepository.isEnabled(feature, defaultValue, null) == true
    override val datestampFormatFactory: DatestampFormatFactory
        get() = chatUIProvider.datestampUIProvider.uiConfig.datestampFormatFactory
    override val textStyleConfig: StyleConfig
        get() = chatUIProvider.textStyleConfig
    override val timestampStyle: TimestampStyle
        get() = chatUIProvider.timestampUIProvider.uiConfig.style

    /**
     * The name is ignored, and only the event reaches onHandleEvent.
     */
    override fun handleEvent(name: String, event: Event) {
        onHandleEvent(event)
    }

    /**
     * The branding settings are converted to a map keyed by TranslationsKeys on every call.
     */
    override fun getBrandingMap(): Map<TranslationsKeys, String> {
        return configurationRepository.chatSettings.branding.toTranslationKeyMap()
    }
}
