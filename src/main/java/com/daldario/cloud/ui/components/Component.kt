/*
 * Helpers for working with chat components: one runs a lambda on every registered component, the
 * other attaches a component's view to any ViewGroup.
 */
package com.daldario.cloud.ui.components

import android.view.View
import android.view.ViewGroup
import com.daldario.cloud.ui.views.ChatLinearLayout

/**
 * Visits the map's values in its iteration order and ignores the keys.
 */
fun Map<String, ChatComponent<*>>.forAll(action: ChatComponent<*>.() -> Unit) {
    for (cmp in values) {
        action(cmp)
    }
}

/**
 * Dynamic add of a ChatComponent view to the current view
 */
fun ViewGroup.addView(adapter: ChatComponent<*>?) {
    if (adapter != null) {
        // A ChatLinearLayout handles the component itself through addCmpView. Any other ViewGroup
        // only gets the component's view, and nothing is added when that view is null, as in the
        // interface default.
        val chatLayoutParent = this@addView as? ChatLinearLayout
        if (chatLayoutParent != null) {
            chatLayoutParent.addCmpView(adapter)
        } else {
            adapter.view?.let {
                // The argument here is a View, so this resolves to the platform's member addView
                // rather than back to this extension.
                this@addView.addView(it)
            }
        }
    }
}
