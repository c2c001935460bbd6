/*
 * Holds a background and text style for a custom view, with a copy constructor that clone relies
 * on.
 */
package com.daldario.cloud.ui.structure.configuration

import android.graphics.drawable.Drawable
import com.daldario.cloud.ui.views.adapters.BasicUIAdapter

open class CustomViewConfig : BasicUIAdapter, Cloneable {

    override var uiBackground: Drawable? = null
    var styleConfig: StyleConfig? = null

    constructor()

    constructor(customViewConfig: CustomViewConfig) {
        // Builds a new drawable from the constant state, so the copy does not share the drawable
        // object; it is null when there is no constant state.
        val backgroundBase = customViewConfig.uiBackground?.constantState?.newDrawable()

        uiBackground = backgroundBase?.apply {
            this.colorFilter = customViewConfig.uiBackground?.colorFilter
        }
        styleConfig = customViewConfig.styleConfig?.let {
            StyleConfig(it.size, it.color, it.font)
        }
    }

    public override fun clone(): Any {
        return CustomViewConfig(this)
    }
}
