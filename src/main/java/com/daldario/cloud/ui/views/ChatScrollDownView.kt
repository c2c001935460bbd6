/*
 * Runs a floating scroll-down button over a list and shows or hides it from scroll position.
 * onScrolled reads the last visible position from the layout manager and uses the view's enabled
 * flag as the current state to decide whether to fade the button in or out. Both fades end in
 * setVisibility, which sets the final alpha, enabled, clickable and visibility values together. A
 * click calls the base class handler and then hides the button. The layout manager is held weakly,
 * and once destruct clears it, onScrolled does nothing.
 */
package com.daldario.cloud.ui.views

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.utils.weakRef
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
internal class ChatScrollDownView(
    val view: View,
    linearLayoutManager: LinearLayoutManager,
    scrollable: ScrollableView
) : AutoScrollAdapter(scrollable) {
    /**
     * Each read goes through get(), which can return null, so onScrolled falls back to -1 or 0.
     */
    private val linearLayoutManager: WeakReference<LinearLayoutManager> = linearLayoutManager.weakRef()

    private var previousFirstItem = 0

    /**
     * The view starts invisible and disabled, so the first scroll away from the end can show it.
     */
    init {
        view.setOnClickListener {
            super.onButtonClicked()
            hideScrollDownButton()
        }
        view.setBackgroundResource(R.drawable.scrolldown_icon)
        setVisibility(View.INVISIBLE)
    }

    override fun onScrolled(scrollableView: View, x: Int, y: Int) {
        val lastVisibleItem = linearLayoutManager.get()?.findLastVisibleItemPosition() ?: -1
        if (lastVisibleItem != -1) {
            val itemCount = linearLayoutManager.get()?.itemCount ?: 0
            // For example, with 50 items and delta 3 the range is 47..50, so a last visible item
            // of 48 hides the button and 46 shows it.
            val lastScreenItemsRange = IntRange(itemCount - delta, itemCount)
            // isEnabled changes as soon as a fade starts, so later scroll events during that fade
            // do not start it again.
            if (view.isEnabled && (lastVisibleItem in lastScreenItemsRange)) {
                hideScrollDownButton()
                previousFirstItem = lastVisibleItem
            } else if (!view.isEnabled && lastVisibleItem < lastScreenItemsRange.first) {
                showScrollDownButton()
                previousFirstItem = lastVisibleItem
            }
        }
    }

    override fun setVisibility(state: Int) {
        when (state) {
            View.VISIBLE -> {
                view.alpha = 1.0f
                view.background.alpha = 255
                view.isEnabled = true
                view.visibility = View.VISIBLE
                view.isClickable = true
            }
            else -> {
                view.alpha = 0.0f
                view.background.alpha = 0
                view.isEnabled = false
                view.isClickable = false
                view.visibility = View.INVISIBLE
                // Clears accessibility focus so a screen reader does not stay on the hidden
                // button.
                view.performAccessibilityAction(AccessibilityNodeInfoCompat.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null)
            }
        }
    }

    override fun setContentDescription(description: String) {
        view.contentDescription = description
    }

    private fun hideScrollDownButton() {
        Log.v("scroller", "hideScroll")
        // Runs only when the button is enabled; a second hide call does nothing.
        view.takeIf { it.isEnabled }?.let {
            Log.d("scroller", "hideScroll animate, starting alpha: ${it.alpha}")
            it.isEnabled = false
            it.animate()
                .setInterpolator(AccelerateInterpolator()).alpha(0f)
                .setDuration(200L).withEndAction { ->
                    setVisibility(View.INVISIBLE)
                }
        }
    }

    private fun showScrollDownButton() {
        Log.v("scroller", "showScroll")
        // The view is made visible before its alpha rises from the current value to 1.
        view.takeIf { !it.isEnabled }?.let {
            Log.d("scroller", "showScroll animate, starting alpha: ${it.alpha}")
            it.isEnabled = true
            it.visibility = View.VISIBLE
            it.background.alpha = 255
            it.isClickable = true
            // The fade-in starts after a 60 ms delay, lasts 250 ms, and then sets the final
            // visible state.
            it.animate().setInterpolator(AccelerateDecelerateInterpolator())
                .alpha(1f).setStartDelay(60L)
                .setDuration(250L).withEndAction { ->
                    setVisibility(View.VISIBLE)
                }
        }
    }

    fun destruct() {
        linearLayoutManager.clear()
    }

}
