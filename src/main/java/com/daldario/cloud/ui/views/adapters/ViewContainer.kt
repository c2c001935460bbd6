package com.daldario.cloud.ui.views.adapters

import android.content.Context
import android.view.View

/**
 * This class represents a complex view that may consist of several [View]s.
 */
interface ViewContainer {

    /**
     * The default cast only works for implementers that are themselves a View; others must
     * override it or get a ClassCastException.
     */
    fun getView(): View = this as View

    val viewContext: Context get() = getView().context

    fun clear() {
        // Implement in needed classes
    }
}
