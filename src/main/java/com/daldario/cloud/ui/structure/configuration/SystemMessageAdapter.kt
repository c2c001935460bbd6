package com.daldario.cloud.ui.structure.configuration

import com.daldario.cloud.ui.views.chatelement.BubbleContentAdapter

/**
 * Wraps common functionality of a view that represents the custom layout for a system message used by the [SystemMessageViewHolder]
 *
 * @see SystemElementUIProvider.overrideFactory
 */
interface SystemMessageAdapter : BubbleContentAdapter {
    /**
     * Custom configuration for this item
     *
     * @see SystemMessageConfig
     * @see SystemElementUIProvider.SystemFactory
     */
    var uiConfig: SystemMessageConfig?

    /**
     * If true the text is selectable
     */
    override var adaptSelectableText: Boolean
        get() = uiConfig?.adaptSelectableText == true
        set(value) {
            // With a null uiConfig the set is dropped and the getter returns false.
            uiConfig?.adaptSelectableText = value
        }
}
