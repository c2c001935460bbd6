/*
 * Builds one shared system-message configuration from app resources and keeps a replaceable
 * factory. Each view-holder request hands the factory a clone of that configuration, so every view
 * gets its own copy.
 */
package com.daldario.cloud.ui.structure.configuration

import android.content.Context
import android.view.Gravity

import androidx.core.content.ContextCompat

import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.utils.getDp
import com.daldario.cloud.ui.viewholder.SystemMessageViewHolder
import com.daldario.cloud.ui.viewholder.base.ChatElementViewHolder
import com.daldario.cloud.ui.viewholder.controllers.UIElementController
import com.daldario.cloud.ui.views.SystemMessageView

import kotlin.jvm.JvmName

/**
 * Provides the configuration to the [SystemMessageViewHolder].
 *
 * @see SystemMessageConfig
 * @see SystemFactory
 */
class SystemElementUIProvider(context: Context) :
    UIProvider<SystemElementUIProvider.SystemFactory, SystemMessageAdapter, Unit>() {

    /**
     * @see SystemMessageConfig
     */
    val systemMessageConfig = SystemMessageConfig().apply {
        // mutate() gives this drawable its own state, so later changes to it do not reach other
        // drawables loaded from the same resource.
        uiBackground = ContextCompat.getDrawable(context, R.drawable.system_back)?.mutate()
        // The text size is read in pixels and converted with getDp; font is left null.
        styleConfig = StyleConfig(
            context.resources.getDimensionPixelSize(R.dimen.system_message_text_size).getDp(),
            ContextCompat.getColor(context, R.color.colorTextLight)
        )
        alignment = Gravity.CENTER_HORIZONTAL
    }

    /**
     * @see SystemFactory
     */
    override var overrideFactory: SystemFactory = SystemFactory.Defaults()


    /**
     * Each call clones the configuration, so later changes through a view's uiConfig, such as
     * adaptSelectableText, leave systemMessageConfig unchanged. clone() returns a
     * SystemMessageConfig, so the cast holds.
     */
    @JvmName("internal_getSystemViewHolder")
    internal fun getSystemViewHolder(context: Context, controller: UIElementController): ChatElementViewHolder =
        SystemMessageViewHolder(overrideFactory.create(context, systemMessageConfig.clone() as SystemMessageConfig), controller)

    /**
     * Defines the presentation for a system message
     *
     * @see Defaults
     */
    interface SystemFactory {
        /**
         * Creates a [SystemMessageView] configured with [systemMessageConfig]
         */
        fun create(context: Context, systemMessageConfig: SystemMessageConfig): SystemMessageAdapter =
            SystemMessageView(context).also { it.uiConfig = systemMessageConfig }

        /**
         * The default implementation
         *
         * The default implementation returns a [SystemMessageView]
         * @see SystemMessageView
         */
        class Defaults : SystemFactory
    }

}
