/*
 * Declares a single settable, nullable background drawable for UI adapters.
 */
package com.daldario.cloud.ui.views.adapters

import android.graphics.drawable.Drawable

interface BasicUIAdapter {

    var uiBackground: Drawable?
}
