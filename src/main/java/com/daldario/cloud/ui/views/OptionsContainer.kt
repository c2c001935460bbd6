/*
 * Defines a view container that can be filled with a list of option items. setItems defaults to
 * doing nothing and accepts a null list, so implementers override it only when they render items.
 */
package com.daldario.cloud.ui.views

import com.daldario.cloud.ui.views.adapters.ViewContainer

interface OptionsContainer<T : Any> : ViewContainer {

    fun setItems(dataItems: List<T>?) {
        // default no operation
    }
}
