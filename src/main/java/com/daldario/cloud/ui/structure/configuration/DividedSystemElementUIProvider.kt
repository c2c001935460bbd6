/*
 * Builds shared styling for centered system messages from app resources and creates their view
 * holders through a replaceable factory. That factory defaults to a DividedSystemMessageView
 * carrying the given config.
 */
package com.daldario.cloud.ui.structure.configuration

import android.content.Context
import android.view.Gravity
import androidx.core.content.ContextCompat
import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.utils.getDp
import com.daldario.cloud.ui.viewholder.DividedSystemMessageViewHolder
import com.daldario.cloud.ui.viewholder.base.ChatElementViewHolder
import com.daldario.cloud.ui.viewholder.controllers.UIElementController
import com.daldario.cloud.ui.views.DividedSystemMessageView
import kotlin.jvm.JvmName

class DividedSystemElementUIProvider(context: Context) : UIProvider<DividedSystemElementUIProvider.SystemFactory, SystemMessageAdapter, Unit>() {

    interface SystemFactory {
        /**
         * The config is assigned to the view exactly as passed; getSystemViewHolder passes a
         * clone.
         */
        fun create(context: Context, systemMessageConfig: SystemMessageConfig): SystemMessageAdapter {
            return DividedSystemMessageView(context).apply {
                uiConfig = systemMessageConfig
            }
        }

        class Defaults : SystemFactory
    }

    val systemMessageConfig = SystemMessageConfig().apply {
        // mutate() keeps later changes to this background from altering other drawables loaded
        // from the same resource.
        uiBackground = ContextCompat.getDrawable(context, R.drawable.system_back)?.mutate()

        // Read in pixels, then passed through getDp before being stored in StyleConfig.
        val textSize = context.resources.getDimensionPixelSize(R.dimen.system_message_text_size)
        val textColor = ContextCompat.getColor(context, R.color.colorTextLight)
        styleConfig = StyleConfig(textSize.getDp(), textColor)

        alignment = Gravity.CENTER_HORIZONTAL
    }

    override var overrideFactory: SystemFactory = SystemFactory.Defaults()

    /**
     * Sets the JVM name of this internal function. Each holder's view receives a clone of
     * systemMessageConfig rather than the shared object.
     */
    @JvmName(name = "internal_getSystemViewHolder")
    internal fun getSystemViewHolder(context: Context, controller: UIElementController): ChatElementViewHolder {
        return DividedSystemMessageViewHolder(overrideFactory.create(context, systemMessageConfig.clone() as SystemMessageConfig), controller)
    }

}
