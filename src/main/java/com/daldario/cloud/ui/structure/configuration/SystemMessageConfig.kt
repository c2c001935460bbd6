package com.daldario.cloud.ui.structure.configuration

import android.graphics.drawable.Drawable

import com.daldario.cloud.ui.views.adapters.BasicUIAdapter

/**
 * Custom style attributes of the [SystemElementUIProvider.overrideFactory] method result.
 */
class SystemMessageConfig : BasicUIAdapter, Cloneable {
    /**
     * Background drawable of the message
     */
    override var uiBackground: Drawable? = null

    /**
     * @see StyleConfig
     */
    var styleConfig: StyleConfig? = null

    /**
     * Gravity alignment
     */
    var alignment: Int? = null

    /**
     * If true the text is selectable
     */
    var adaptSelectableText: Boolean = true

    /**
     * Declared explicitly because the copy constructor below would otherwise replace the implicit
     * no-arg one.
     */
    constructor()

    /**
     * Builds the copy through the copy constructor, not super.clone(). Callers cast the result.
     */
    public override fun clone(): Any {
        return SystemMessageConfig(this)
    }

    constructor(systemMessageConfig: SystemMessageConfig) : this() {
        // The copy is null when the source has no constant state. The color filter is copied
        // across separately.
        uiBackground = systemMessageConfig.uiBackground?.constantState?.newDrawable()
            ?.apply { colorFilter = systemMessageConfig.uiBackground?.colorFilter }
        // A new StyleConfig keeps field edits on the copy from reaching the source. The Typeface
        // itself is shared.
        styleConfig = systemMessageConfig.styleConfig?.let { StyleConfig(it.size, it.color, it.font) }
        alignment = systemMessageConfig.alignment
        adaptSelectableText = systemMessageConfig.adaptSelectableText
    }
}
