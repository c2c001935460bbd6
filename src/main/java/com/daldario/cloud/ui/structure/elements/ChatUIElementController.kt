/*
 * Adapts a configuration repository to the UIElementController interface. Each style, format,
 * color and branding value is looked up again on every access. The element UI provider is fetched
 * only once, lazily. Events go to the supplied callback, and the event name is dropped.
 */
package com.daldario.cloud.ui.structure.elements

import androidx.annotation.NonNull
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

/**
 * @suppress
 */
class ChatUIElementController(
    @NonNull val configurationRepository: ConfigurationRepository<*>,
    val onHandleEvent: (event: Event) -> Unit
) : UIElementController {

    /**
     * Read once at construction; all getters below go through this captured provider.
     */
    private val chatUIProvider: ChatUIProvider = configurationRepository.uiConfiguration

    override val elementUIProvider : ChatElementsUIProvider by lazy {
        chatUIProvider.chatElementsUIProvider
    }

    override fun isEnabled(feature: String, defaultValue: Boolean): Boolean {
        // Comparing with true makes a null answer count as disabled.
        return configurationRepository.isEnabled(feature, defaultValue, null) == true
    }

    override val datestampFormatFactory: DatestampFormatFactory
        get() = chatUIProvider.datestampUIProvider.uiConfig.datestampFormatFactory

    override val textStyleConfig: StyleConfig
        get() = chatUIProvider.textStyleConfig

    override val timestampStyle: TimestampStyle
        get() = chatUIProvider.timestampUIProvider.uiConfig.style

    /**
     * Taken from the progress spinner configuration.
     */
    override val messageColor: Int?
        get() = chatUIProvider.progressSpinnerUIProvider.progressSpinnerConfig.spinnerColor

    override fun handleEvent(name: String, event: Event) {
        onHandleEvent.invoke(event)
    }

    /**
     * Rebuilt as a new map from the current branding settings on every access.
     */
    override val brandingMap: Map<TranslationsKeys, String>
        get() = configurationRepository.chatSettings.branding.toTranslationKeyMap()
}
