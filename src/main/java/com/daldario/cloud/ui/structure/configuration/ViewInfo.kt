/*
 * Pairs a layout resource with an optional inner view id, -1 when not given, and inflates that
 * layout for a parent.
 */
package com.daldario.cloud.ui.structure.configuration

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes

open class ViewInfo(@LayoutRes val layoutRes: Int, @IdRes val innerActiveViewId: Int = -1) {
    /**
     * With attachToRoot false, parent only supplies layout params; the inflated root is returned
     * unattached.
     */
    fun inflate(context: Context, parent: ViewGroup, attachToRoot: Boolean = false): View {
        return LayoutInflater.from(context).inflate(layoutRes, parent, attachToRoot)
    }
}
