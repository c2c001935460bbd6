/*
 * Builds typing-indicator adapters: create asks overrideFactory for one, by default a TypingView,
 * then runs configure so the base margin and any assigned configure function apply.
 */
package com.daldario.cloud.ui.structure.configuration

import android.content.Context
import com.daldario.cloud.ui.views.TypingUIAdapter
import com.daldario.cloud.ui.views.TypingView

class TypingUIProvider : UIProvider<TypingUIProvider.TypingFactory, TypingUIAdapter, TypingView>() {
    interface TypingFactory {
        fun create(context: Context): TypingUIAdapter {
            return TypingView(context)
        }
        open class Defaults : TypingFactory
    }

    override var overrideFactory: TypingFactory = TypingFactory.Defaults()
    /**
     * Read once at construction; typingIndication defaults to true, and an unknown key would give
     * false.
     */
    var enabled = UiConfigurations.FeaturesDefaults.isEnabled("typingIndication")
    init {
        baseConfig = { adapter ->
            adapter.apply {
                setMargin(16, 8, 0, 8)
            }
        }
    }

    /**
     * Each call builds a new adapter, since the default factory constructs a fresh TypingView.
     */
    fun create(context: Context): TypingUIAdapter {
        return configure(overrideFactory.create(context))
    }
}
