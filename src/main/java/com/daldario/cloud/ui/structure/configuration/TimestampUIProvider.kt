/*
 * Holds the timestamp settings that UIProvider.setDefaults applies to bubble content adapters; no
 * factory or adapter of its own.
 */
package com.daldario.cloud.ui.structure.configuration

import android.content.Context
import androidx.core.content.ContextCompat
import com.daldario.cloud.ui.R

class TimestampUIProvider(
    context: Context
) : UIProvider<Unit, Unit, Unit>() {
    override var overrideFactory: Unit = Unit

    /**
     * The color is resolved once from the given context when the provider is built.
     */
    var uiConfig = TimestampConfig(true, TimestampStyle("hh:mm aa", 10, ContextCompat.getColor(context, R.color.timestampTextColor)))
}
