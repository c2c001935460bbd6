package com.daldario.cloud.ui.components

import android.view.View

/**
 * All chat UI Components should implement this interface to work with the current
 * dynamic chat layout approach
 */
interface ChatComponent<DATA> {

    //region Constructors/properties
    /**
     * Returns the current view if any
     */
    val view: View?
        get() = null
    //endregion

    //region Public methods
    /**
     * Enables this component.
     */
    fun enable(enable: Boolean) {
    }

    /**
     * Update the component using the specific data provided.
     * If not implemented it does nothing by default.
     */
    fun update(data: DATA) {
    }

    /**
     * Clear the component
     */
    fun clear() {
    }
    /**
     * Pauses the component. Does nothing by default.
     */
    fun pause() {
    }

    /**
     * Default implementation in case that UI ChatComponent is not needed to be managed/configured
     * it just returns null as the UI view. For Sample: On demand UI components that will show UI
     * based on some specific data.
     */
    class Defaults<DATA> : ChatComponent<DATA>
    //endregion
}
