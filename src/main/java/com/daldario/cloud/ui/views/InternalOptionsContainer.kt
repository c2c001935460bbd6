/*
 * Provides a LinearLayout for options that lets single-finger touches reach its children but takes
 * over any gesture with more than one pointer.
 */
package com.daldario.cloud.ui.views

import android.annotation.TargetApi
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

import kotlin.jvm.JvmOverloads

@TargetApi(30)
internal class InternalOptionsContainer @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true intercepts the stream, so child views stop getting events and this layout
        // handles the rest of the multi-pointer gesture.
        if (ev != null && ev.pointerCount > 1) {
            // Disabled for multi-touch
            return true
        }

        return false
    }
}
