package com.daldario.cloud.ui.structure.configuration

import android.content.Context

import com.daldario.cloud.ui.views.ProgressSpinnerView
import com.daldario.cloud.ui.views.ProgressSpinnerViewProvider

/**
 * Provides the configuration for the [ProgressSpinnerViewProvider].
 *
 * @see ProgressSpinnerConfig
 * @see ProgressSpinnerUIProviderFactory
 */
class ProgressSpinnerUIProvider : UIProvider<ProgressSpinnerUIProvider.ProgressSpinnerUIProviderFactory, Unit, Unit>() {

    /**
     * @see ProgressSpinnerUIProviderFactory
     */
    override var overrideFactory: ProgressSpinnerUIProviderFactory = object : ProgressSpinnerUIProviderFactory {
        // Reads progressSpinnerConfig when create runs, not when this object is built, so the
        // property declared below is already set by then.
        override fun create(context: Context) =
            super.create(context).apply {
                uiConfig = progressSpinnerConfig
            }
    }

    /**
     * Configuration of the [overrideFactory].
     *
     * @see ProgressSpinnerConfig
     */
    val progressSpinnerConfig = ProgressSpinnerConfig()

    /**
     * Factory interface for creating a instance of a [ProgressSpinnerViewProvider].
     *
     * Returns a default instance of [ProgressSpinnerView]
     *
     * @see ProgressSpinnerViewProvider
     */
    interface ProgressSpinnerUIProviderFactory {
        // The plain default applies no config. Replacing overrideFactory without setting uiConfig
        // leaves progressSpinnerConfig unused.
        fun create(context: Context): ProgressSpinnerViewProvider = ProgressSpinnerView(context)
    }
}
