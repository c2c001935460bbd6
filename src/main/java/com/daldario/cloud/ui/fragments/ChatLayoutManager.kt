/*
 * Lays out the chat list as a vertical linear list. When a caller sets scrollOnNextLayout, it
 * smooth-scrolls once after the next completed layout, so that the last item's bottom, padding and
 * margin line up with the list's bottom. The recycler must first be passed to attachedToRecycler,
 * or the requested scroll is dropped.
 */
package com.daldario.cloud.ui.fragments

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class ChatLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }

    private var chatRecycler: RecyclerView? = null

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        if (scrollOnNextLayout) {
            // The flag is reset before any early return, so each request leads to at most one
            // attempt, even when no recycler, child or last item is found.
            scrollOnNextLayout = false

            Log.d("scrolling", "ChatLayoutManager:onLayoutCompleted: scrolling to chat end")
            val recycler = chatRecycler ?: return

            val bottom = recycler.bottom
            val lastView = recycler.findChildViewUnder(recycler.left.toFloat(), bottom.toFloat()) ?: return
            val lastChildPosition: Int = recycler.getChildLayoutPosition(lastView)
            if (lastChildPosition == recycler.adapter!!.itemCount - 1) {
                val lastViewBottom = lastView.bottom +
                        lastView.paddingBottom +
                        (lastView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin +
                        recycler.paddingBottom
                // For example, a last view bottom of 900 plus padding 10, margin 8 and list
                // padding 12 gives 930; with a list bottom of 900, dy is 30.
                val dy = lastViewBottom - bottom
                recycler.smoothScrollBy(0, dy)
            }
        }
    }

    var scrollOnNextLayout = false

    override fun isAutoMeasureEnabled() = false

    // Keeps the recycler this manager lays out, used to scroll to the chat end.
    internal fun attachedToRecycler(recycler: RecyclerView) {
        chatRecycler = recycler
    }
}
