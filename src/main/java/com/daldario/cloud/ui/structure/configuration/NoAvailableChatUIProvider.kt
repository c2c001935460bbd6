package com.daldario.cloud.ui.structure.configuration

import android.content.Context
import com.daldario.cloud.ui.views.NoAvailableChatView
import com.daldario.cloud.ui.views.NoAvailableChatViewProvider

/**
 * Provides the customizable No Available Chat Section. This view is shown when the requested queue is not available for chatting.
 *
 *
 * This class extends [UIProvider] to display a view when the requested queue is not available for chatting.
 *
 * @property noAvailableChatConfig Provides custom elements and configurations for the appearance of the view.
 */
public class NoAvailableChatUIProvider :
    UIProvider<NoAvailableChatUIProvider.NoAvailableChatUIProviderFactory, Unit, Unit>() {

    public interface NoAvailableChatUIProviderFactory {
        /**
         * A factory that overrides create skips the config assignment in the default
         * overrideFactory unless it sets uiConfig itself.
         */
        public fun create(context: Context): NoAvailableChatViewProvider {
            return NoAvailableChatView(context)
        }
    }

    /**
     * Used by [NoAvailableChatUIProvider] to provide a custom or built-in No Available Chat section.
     */
    override var overrideFactory: NoAvailableChatUIProviderFactory =  object : NoAvailableChatUIProviderFactory {
        override fun create(context: Context): NoAvailableChatViewProvider {
            return super.create(context).apply {
                // noAvailableChatConfig is declared below, but it is only read when create runs,
                // after construction, so it is initialised by then. Settings on it made before
                // create are applied to the new view.
                uiConfig = noAvailableChatConfig
            }
        }
    }

    /**
     * Use [NoAvailableChatConfig] to provide custom elements and configurations for the appearance of the view.
     *
     * @see [NoAvailableChatViewProvider]
     */
    public val noAvailableChatConfig: NoAvailableChatConfig = NoAvailableChatConfig()
}
