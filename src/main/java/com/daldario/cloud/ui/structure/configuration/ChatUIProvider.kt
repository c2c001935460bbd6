/*
 * Collects the chat screen's UI sub-providers and default text style, all built from one Context,
 * and answers feature-enable queries for four names from those sub-providers. Construction order
 * matters: chatElementsUIProvider reads the lazy datestamp and timestamp providers, so both are
 * created during construction, and init then overwrites the companion text style.
 */
package com.daldario.cloud.ui.structure.configuration

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.daldario.cloud.integration.core.configuration.EnalabilityValidator
import com.daldario.cloud.ui.R

class ChatUIProvider(
    context: Context
) : UIProvider<Unit, Unit, Unit>(), EnalabilityValidator {

    /**
     * Typed Unit, so this provider has no factory to swap.
     */
    override var overrideFactory: Unit = Unit

    companion object {
        /**
         * Holds a default before any instance exists; each ChatUIProvider's init replaces it, so
         * the most recently constructed instance decides the shared style.
         */
        internal var textStyleConfig = StyleConfig()

    }

    // Stored in the companion, so the value is shared by all instances.
    var textStyleConfig: StyleConfig
        get() = Companion.textStyleConfig
        set(value) {
            Companion.textStyleConfig = value
        }

    val timestampUIProvider: TimestampUIProvider by lazy {
        TimestampUIProvider(context)
    }

    val datestampUIProvider: DatestampUIProvider by lazy {
        DatestampUIProvider(context)
    }

    /**
     * Passing the two lazy providers here forces both to be created while this object is being
     * constructed.
     */
    val chatElementsUIProvider: ChatElementsUIProvider = ChatElementsUIProvider(
        context,
        datestampUIProvider,
        timestampUIProvider
    )

    val conversationDisconnectUIProvider: ChatBottomButtonUIProvider =
        ChatBottomButtonUIProvider()

    val progressSpinnerUIProvider: ProgressSpinnerUIProvider = ProgressSpinnerUIProvider()

    val filePreviewCardUIProvider: FilePreviewCardUIProvider = FilePreviewCardUIProvider()

    val noAvailableChatUIProvider: NoAvailableChatUIProvider = NoAvailableChatUIProvider()

    val chatInputUIProvider: ChatInputUIProvider = ChatInputUIProvider(context)

    val typingUIProvider: TypingUIProvider by lazy {
        TypingUIProvider()
    }

    val fastScrollUIProvider: FastScrollUIProvider by lazy {
        FastScrollUIProvider()
    }

    /**
     * Runs in declaration order, after the providers above and before chatBackground, setting text
     * size 16 with the resource text color.
     */
    init {
        textStyleConfig = StyleConfig(
            16,
            ContextCompat.getColor(context, R.color.defaultTextStyleColor)
        )
    }


    /**
     * mutate() keeps later changes to this drawable from touching shared drawable state.
     */
    var chatBackground: Drawable? =
        ColorDrawable(ContextCompat.getColor(context, R.color.chat_back)).mutate()


    /**
     * Returns null for any name not listed, which lets ConfigurationRepository fall back to
     * ChatSettings. For listed names, a null config value yields default; for example,
     * TimestampDisplay with enabled null and default true returns true.
     */
    override fun isEnabled(name: String, default: Boolean?, data: Any?): Boolean? {

        return when (name) {
            "ChatFastScroll" -> {
                fastScrollUIProvider.uiConfig.enabled ?: default
            }
            "typingIndication" -> {
               // Returned as is, with no fallback to default.
               typingUIProvider.enabled
            }
            "TimestampDisplay" -> {
                timestampUIProvider.uiConfig.enabled ?: default
            }
            "DatestampDisplay" -> {
                datestampUIProvider.uiConfig.enabled ?: default
            }
            else -> null
        }
    }
}
