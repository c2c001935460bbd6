package com.daldario.cloud.ui.structure.elements

import com.daldario.cloud.core.model.QuickReplyOption

/**
 * Represents the common behavior text elements should have to facilitate handling specific UI elements.
 */
internal interface OptionsElementModel : ElementModel {
    /**
     * Holds the options to display.
     */
    val elemOptions: List<QuickReplyOption>?
        get() = null
}
