/*
 * Creates chat bottom button views: overrideFactory's create builds the view through the
 * interface's default body and then hands it this provider's config.
 */
package com.daldario.cloud.ui.structure.configuration

import android.content.Context
import com.daldario.cloud.ui.views.ChatBottomButtonView
import com.daldario.cloud.ui.views.ChatBottomButtonViewProvider

class ChatBottomButtonUIProvider : UIProvider<ChatBottomButtonUIProvider.CustomViewUIProviderFactory, Unit, Unit>() {

    /**
     * A val, so the default factory gives this same instance to every view it creates.
     */
    val customViewConfig: CustomViewConfig = CustomViewConfig()

    interface CustomViewUIProviderFactory {
        fun create(context: Context): ChatBottomButtonViewProvider {
            return ChatBottomButtonView(context)
        }
    }

    /**
     * Only this default factory applies customViewConfig. A replacement factory gets an
     * unconfigured view unless it calls setUiConfig itself.
     */
    override var overrideFactory: CustomViewUIProviderFactory = object : CustomViewUIProviderFactory {
        override fun create(context: Context): ChatBottomButtonViewProvider {
            // super.create runs the interface's default, constructing a ChatBottomButtonView
            // before the config is set.
            return super.create(context).apply {
                uiConfig = customViewConfig
            }
        }
    }
}
