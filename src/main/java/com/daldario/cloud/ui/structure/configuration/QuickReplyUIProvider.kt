package com.daldario.cloud.ui.structure.configuration

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.daldario.cloud.core.model.QuickReplyOption
import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.utils.getPx
import com.daldario.cloud.ui.viewholder.QuickReplyViewHolder
import com.daldario.cloud.ui.viewholder.controllers.UIElementController
import com.daldario.cloud.ui.views.chatelement.ChatElementOptionsAdapter
import com.daldario.cloud.ui.views.chatelement.ChatElementOptionsView

import kotlin.jvm.JvmName

/**
 * Provides the configuration for quick reply options.
 *
 * @see QuickReplyUIProvider.startMargin
 * @see QuickReplyUIProvider.optionsMargin
 * @see QuickReplyUIProvider.optionsStyleConfig
 * @see QuickReplyFactory
 */
class QuickReplyUIProvider : UIProvider<QuickReplyUIProvider.QuickReplyFactory, ChatElementOptionsAdapter, List<QuickReplyOption>>() {

    /**
     * Start margin in px
     */
    var startMargin: Int = 1.getPx()

    /**
     * Margin of the options in px
     */
    var optionsMargin: Int = 5.getPx()

    /**
     * Style config of a [QuickReplyOption]
     */
    var optionsStyleConfig: StyleConfig = StyleConfig.empty()

    /**
     * getQuickOptionsViewHolder reads this on every call, so a replacement affects only view
     * holders created afterwards.
     */
    override var overrideFactory: QuickReplyFactory = QuickReplyFactory.Defaults()

    /**
     * Gives the internal function a fixed JVM name instead of the module-mangled one.
     */
    @JvmName("internal_getQuickOptionsViewHolder")
    internal fun getQuickOptionsViewHolder(context: Context, uiElementController: UIElementController): QuickReplyViewHolder =
        QuickReplyViewHolder(overrideFactory.createContainer(context), uiElementController)

    /**
     * Factory interface for creating the visual components of a [QuickReplyOption].
     */
    interface QuickReplyFactory : UIInfoFactory {

        // Pairs the option layout with the id of the button inside it.
        override fun info(): ViewInfo = ViewInfo(R.layout.incoming_quick_options, R.id.option_button)


        fun createContainer(context: Context): ChatElementOptionsAdapter =
            ChatElementOptionsView(context).also {
                // Margins are set only when the new view already has layout params of type
                // MarginLayoutParams. If they are null or of another type, the container keeps no
                // margins.
                it.layoutParams?.let { params ->
                    (params as? ViewGroup.MarginLayoutParams)?.let { mParams ->
                        mParams.topMargin = 12.getPx()
                        // These are absolute left and right margins, not start and end, so they
                        // are not mirrored in right-to-left layouts.
                        mParams.leftMargin = 16.getPx()
                        mParams.rightMargin = 16.getPx()
                    }
                }
            }

        /**
         * Inflates the layout provided by [info] without attaching it to [parent].
         */
        fun create(context: Context, parent: ViewGroup): View =
            LayoutInflater.from(context).inflate(info().layoutRes, parent, false)

        /**
         * Default factory implementation of [QuickReplyFactory].
         *
         * The default Button layout is [R.layout.incoming_quick_options].
         */
        class Defaults : QuickReplyFactory
    }
}
