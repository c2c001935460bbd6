package com.daldario.cloud.ui.structure.configuration

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.daldario.cloud.ui.R

/**
 * Provides a customizable Fast Scroll button for the End User Chat SDK UI.
 *
 * This class extends the [UIProvider] to allow customization of the fast scroll functionality.
 * Developers can modify the fast scroll button's appearance and behavior by providing a custom implementation of
 * the [ChatFastScrollFactory] interface.
 */
public class FastScrollUIProvider :
    UIProvider<FastScrollUIProvider.ChatFastScrollFactory, Unit, Unit>() {

    /**
     * Defines possible factory types to be selected
     */
    public interface ChatFastScrollFactory : UIInfoFactory {
        /**
         * When implemented, sets a button style that will be used for the fast scroll button.
         *
         * @return [ViewInfo] -> Returns the layout and its child view id to be used as a fast scroll button.
         */
        override fun info(): ViewInfo {
            // create() inflates whatever layout this returns, so overriding info() alone changes
            // the button that create() builds.
            return ViewInfo(R.layout.scroll_button, R.id.scrollDownFb)
        }

        /**
         * Default factory for the fast scroll button.
         */
        public open class Defaults : ChatFastScrollFactory

        /**
         * Creates the default button that will be used for the fast scroll button.
         *
         * @param context The context used for inflating the layout and creating the view.
         * @param parent The parent ViewGroup in which the button view is created.
         * @return The created view (fast scroll button).
         */
        public fun create(context: Context, parent: ViewGroup): View {
            val inflater = LayoutInflater.from(context)
            // With attachToRoot false, parent only supplies layout params; the caller must add the
            // returned view to a container itself.
            return inflater.inflate(info().layoutRes, parent, false)
        }
    }

    /**
     * Provides customization about the fast scroll behavior.
     */
    public var uiConfig: ChatFastScrollConfig = ChatFastScrollConfig(true).apply {
        enabled = true
        // Defaults to 3 via DEFAULT_FAST_SCROLL_DELTA; the constructor argument sets enabled, not
        // delta.
        delta = DEFAULT_FAST_SCROLL_DELTA
    }

    /**
     * Defaults overrides nothing, so it keeps the built-in info() and create().
     */
    override var overrideFactory: ChatFastScrollFactory = ChatFastScrollFactory.Defaults()

    private companion object {
        private const val DEFAULT_FAST_SCROLL_DELTA = 3
    }
}
