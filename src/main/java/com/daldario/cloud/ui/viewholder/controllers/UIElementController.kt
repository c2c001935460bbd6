/*
 * Bundles text and timestamp styling, a message color, a feature check, a date format factory, an
 * element UI provider and a branding map behind one interface. Everything except the last two has
 * a default, so an implementer must supply only the provider and the map. Empty builds the
 * provider from a Context and leaves branding empty.
 */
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

interface UIElementController : EventListener {
    val textStyleConfig: StyleConfig
        get() = StyleConfig.empty()

    val timestampStyle: TimestampStyle
        get() = TimestampStyle.empty()

    /**
     * Defaults to null, so an implementer that doesn't override it gives no color value.
     */
    val messageColor: Int?
        get() = null

    fun isEnabled(feature: String, defaultValue: Boolean): Boolean = UiConfigurations.FeaturesDefaults.isEnabled(feature)

    /**
     * Unless overridden, each read of this property creates a new SimpleDatestampFormatFactory
     * rather than reusing one.
     */
    val datestampFormatFactory: DatestampFormatFactory
        get() = SimpleDatestampFormatFactory()

    val elementUIProvider: ChatElementsUIProvider

    val brandingMap: Map<TranslationsKeys, String>

    class Empty(context: Context) : UIElementController {
        override val elementUIProvider: ChatElementsUIProvider = ChatElementsUIProvider(context)
        // With an empty map, no translation key has a branding string.
        override val brandingMap: Map<TranslationsKeys, String> = emptyMap()
    }
}
