package com.daldario.cloud.ui.structure.elements

/**
 * Element that carries interactive inputs (e.g. quick-reply buttons, time-slot picker)
 * which can be enabled or disabled.
 */
interface StructuredInputElement {
    /**
     * Settable after creation, so inputs can be turned off later.
     */
    var isInputsEnabled: Boolean
}
