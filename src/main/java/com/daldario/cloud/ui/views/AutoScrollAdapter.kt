/*
 * Base for helpers tied to a ScrollableView; by default a button click scrolls it to its end.
 */
package com.daldario.cloud.ui.views

import android.view.View

import com.daldario.cloud.ui.structure.configuration.UiConfigurations

abstract class AutoScrollAdapter(val scrollable: ScrollableView) {

    /**
     * Read from the feature defaults; the !! throws if no FastScrollDelta entry exists.
     */
    var delta: Int =
        (UiConfigurations.FeaturesDefaults.getDefault<Number>("FastScrollDelta")!!).toInt()

    abstract fun onScrolled(scrollableView: View, x: Int, y: Int)
    abstract fun setVisibility(state: Int)
    abstract fun setContentDescription(description: String)

    open fun onButtonClicked() = scrollable.scrollToEnd()
}
