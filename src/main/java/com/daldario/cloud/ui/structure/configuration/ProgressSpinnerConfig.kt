package com.daldario.cloud.ui.structure.configuration

import android.graphics.drawable.Drawable
import com.daldario.cloud.ui.views.adapters.BasicUIAdapter

/**
 * Provides customization for the progress spinner.
 */
public class ProgressSpinnerConfig : BasicUIAdapter {
    /**
     * Changes the color of the progress spinner.
     */
    public var spinnerColor: Int? = null

    /**
     * Changes the background displayed behind the progress spinner.
     */
    override var uiBackground: Drawable? = null
}
