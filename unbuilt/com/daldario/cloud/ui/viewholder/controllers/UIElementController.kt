package com.daldario.cloud.ui.viewholder.controllers

import android.content.Context
import com.daldario.cloud.core.utils.EventListener
import com.daldario.cloud.integration.messenger.translations.TranslationsKeys
import com.daldario.cloud.ui.adapter.SimpleDatestampFormatFactory
import com.daldario.cloud.ui.structure.configuration.ChatElementsUIProvider
import com.daldario.cloud.ui.structure.configuration.DatestampFormatFactory
import com.daldario.cloud.ui.structure.configuration.StyleConfig
import com.daldario.cloud.ui.structure.configuration.TimestampStyle
import com.daldario.cloud.ui.structure.configuration.UiConfigurations

/**
 * Members with getters are defaults an implementation may override. Only elementUIProvider and
 * brandingMap must be supplied.
 */
internal interface UIElementController: EventListener {

    /**
     * Tells whether the given feature is enabled, based on [UiConfigurations.FeaturesDefaults].
     */
    fun isEnabled(feature: String, defaultValue: Boolean): Boolean =
        UiConfigurations.FeaturesDefaults.isEnabled(feature)

    /** Style for the text of chat elements; empty by default */
    val textStyleConfig: StyleConfig
        get() = StyleConfig.empty()

    /** Style for the timestamps of chat elements; empty by default */
    val timestampStyle: TimestampStyle
        get() = TimestampStyle.empty()

    /** If [SimpleDatestampFormatFactory] is excessive, override this parameter*/
    val datestampFormatFactory: DatestampFormatFactory
        get() = SimpleDatestampFormatFactory()

    /** Provides the UI of the chat elements */
    val elementUIProvider: ChatElementsUIProvider

    /** Branding translations by key */
    val brandingMap: Map<TranslationsKeys, String>

    /** Implementation of [UIElementController] with no extra features */
    class Empty(context: Context): UIElementController {
        // Built once per Empty instance from the given context, not on every access.
        override val elementUIProvider: ChatElementsUIProvider = ChatElementsUIProvider(context)
        // With no entries, no branding translation is available for any key.
        override val brandingMap: Map<TranslationsKeys, String> = emptyMap()
    }
}
