/*
 * Holds the chat input's autocomplete config and its send and file-preview sub-providers, and
 * supplies the factory that builds the input view. The default factory creates the base view, then
 * edits the provider's own config before wrapping it, together with the send component's config,
 * into the view's config. Each create call therefore changes the provider's uiConfig as well as
 * configuring the new view.
 */
package com.daldario.cloud.ui.structure.configuration

import android.content.Context
import androidx.core.content.ContextCompat
import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.utils.getPx
import com.daldario.cloud.ui.views.autocomplete.ChatAutocompleteUIConfig
import com.daldario.cloud.ui.views.autocomplete.ChatAutocompleteView
import com.daldario.cloud.ui.views.autocomplete.ChatInputUIConfig
import com.daldario.cloud.ui.views.autocomplete.ChatInputViewProvider

class ChatInputUIProvider internal constructor(context: Context) : UIProvider<ChatInputUIProvider.ChatInputUIProviderFactory, Unit, Unit>() {
    var uiConfig = ChatAutocompleteUIConfig(context)

    val sendCmpUIProvider: SendCmpUIProvider = SendCmpUIProvider(context)
    val filePreviewCardUIProvider: FilePreviewCardUIProvider = FilePreviewCardUIProvider()

    interface ChatInputUIProviderFactory {
        fun create(context: Context): ChatInputViewProvider {
            return ChatAutocompleteView(context)
        }
    }

    /**
     * Overriding this factory skips the margin, padding and background setup below, leaving only
     * what ChatAutocompleteView does by itself.
     */
    override var overrideFactory: ChatInputUIProviderFactory = object : ChatInputUIProviderFactory {
        override fun create(context: Context): ChatInputViewProvider {
            return super.create(context).apply {
                // Writes into the provider's config object rather than a copy, so zero margins and
                // 8.getPx() padding on all four sides persist after create returns.
                this@ChatInputUIProvider.uiConfig.apply {
                    margin = intArrayOf(0, 0, 0, 0)
                    padding = intArrayOf(8.getPx(), 8.getPx(), 8.getPx(), 8.getPx())
                }

                // This uiConfig is the created view's property; the qualified
                // this@ChatInputUIProvider references tell the provider's field apart from it
                // inside apply.
                uiConfig =
                    ChatInputUIConfig(this@ChatInputUIProvider.uiConfig, sendCmpUIProvider.uiConfig).apply {
                        conversationFragmentHeight = this@ChatInputUIProvider.uiConfig.conversationFragmentHeight
                        // The background is replaced only when the drawable resolves; on null the
                        // config keeps whatever textViewBackground it already had.
                        ContextCompat.getDrawable(context, R.drawable.autocomplete_background)?.run {
                            textViewBackground = this
                        }
                    }
            }
        }
    }
}
