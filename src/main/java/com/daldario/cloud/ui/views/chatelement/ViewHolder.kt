package com.daldario.cloud.ui.views.chatelement

import android.view.View

/**
 * The ViewHolder class is an abstraction of Android's View object and can be used to logically
 * separate supplementary state from the View class itself. Such extra functionality is used in the
 * updating of the state of the wrapped View only based on the data {[update]} method provides.
 */
interface ViewHolder {

    /**
     * Provides the wrapped View to be used in the View hierarchy.
     */
    val view: View?

    /**
     * Provides the ability to tell the ViewHolder what to draw.
     * @param data - Any, and depends on the particular content of the ChatElement.
     */
    fun update(data: Any?): Any?

    /**
     * Provides the ability to clear any changes to the wrapped View, so
     * that it is ready for another update.
     */
    fun clear() {}
}
