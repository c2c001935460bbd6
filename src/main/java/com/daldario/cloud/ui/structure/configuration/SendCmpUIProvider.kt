package com.daldario.cloud.ui.structure.configuration

import android.content.Context

import com.daldario.cloud.ui.components.InputControllersHandler
import com.daldario.cloud.ui.components.SendUIConfig
import com.daldario.cloud.ui.views.SendView

/**
 * The context is used only to build the default uiConfig.
 */
class SendCmpUIProvider(context: Context) : UIProvider<SendCmpUIProvider.SendCmpUIProviderFactory, Unit, Unit>() {

    /**
     * Read each time the default factory creates a view, so reassigning it affects only views
     * created afterwards.
     */
    var uiConfig = SendUIConfig(context)

    /**
     * @see SendCmpUIProviderFactory
     */
    override var overrideFactory: SendCmpUIProviderFactory = object : SendCmpUIProviderFactory {
        override fun create(context: Context) =
            super.create(context).apply {
                // Qualified so the provider's uiConfig is used rather than anything on the apply
                // receiver.
                setUIConfig(this@SendCmpUIProvider.uiConfig)
            }
    }

    /**
     * Factory interface for creating a instance of the input section of the chat (send).
     *
     * Returns a default instance of [SendView]
     *
     * @see SendView
     */
    interface SendCmpUIProviderFactory {
        /**
         * The plain default sets no config. Replacing overrideFactory skips setUIConfig.
         */
        fun create(context: Context): InputControllersHandler = SendView(context)
    }
}
