/*
 * Registers itself on a chat RecyclerView as both a scroll listener and a layout-change listener.
 * It asks the ItemsLoader for more items when a drag starts at the list's start, and scrolls to
 * requested positions. It also scrolls past the last item on each layout change when that item is
 * bound. The pending target in scrollingPos links scrollTo to onScrolled, which keeps requesting
 * the position until its holder is bound. The recycler and the scroll-down button are held only
 * through weak references; destruct unregisters the listeners and clears both references, after
 * which methods that read the recycler through its reference return early or give -1.
 */
package com.daldario.cloud.ui.fragments

import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.daldario.cloud.ui.structure.configuration.ChatFastScrollConfig
import com.daldario.cloud.ui.views.ChatScrollDownView
import com.daldario.cloud.ui.views.ScrollableView
import java.lang.ref.WeakReference

/**
 * Handles scroll actions for a chat view.
*/
internal class ChatScrollHandler(
    recyclerView: RecyclerView,
    private val loader: ItemsLoader
) : RecyclerView.OnScrollListener(), View.OnLayoutChangeListener {

    private var chatScrollDownView: WeakReference<ChatScrollDownView>? = null
    /**
     * Fixed to true, so the edge is always the first visible item at position 0, and loading is
     * always requested with true.
     */
    private val chronologistDisplay: Boolean = true

    private val recyclerRef: WeakReference<RecyclerView>? = WeakReference(recyclerView)
    /**
     * Adapter position of a scroll that onScrolled must finish; null when none is pending.
     */
    private var scrollingPos: Int? = null

    /**
     * Forced scroll to the last item, run by the scroll-down button's scrollToEnd.
     */
    val bottomScrollRunnable = Runnable {
        scrollToPosition(getLastPosition(), true)
    }

    /**
     * Called with the display direction when the user starts dragging at the list's edge.
     */
    internal fun interface ItemsLoader {
        fun loadNext(isChronologist: Boolean)
    }

    init {
        recyclerView.addOnScrollListener(this)
        recyclerView.addOnLayoutChangeListener(this)
    }

    fun scrollTo(position: Int, isSmooth: Boolean) {
        val recycler = recyclerRef?.get() ?: return
        if (recycler.adapter == null) return
        // Clamps to the last item: with 5 items, 9 becomes 4; with 0 items the result is -1 and
        // nothing scrolls.
        val newPos = when {
            position >= recycler.adapter!!.itemCount -> recycler.adapter!!.itemCount - 1
            else -> position
        }
        if (newPos >= 0) {
            // Stored so that onScrolled can keep following the target until its view is bound.
            scrollingPos = newPos
            if (isSmooth) {
                recycler.smoothScrollToPosition(scrollingPos!!)
            } else {
                recycler.scrollToPosition(scrollingPos!!)
            }
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        recyclerView.adapter ?: return
        if (recyclerView.adapter!!.itemCount == 0) return;
        when (newState) {
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                recyclerView.layoutManager ?: return
                // Throws if the layout manager is not a LinearLayoutManager.
                val linearManager = (recyclerView.layoutManager as? LinearLayoutManager)!!
                val edgePos = getEdgePosition(linearManager)
                val preEdgePos = if (chronologistDisplay) 0 else linearManager.itemCount - 1
                val edgeView = linearManager.findViewByPosition(edgePos)

                val parentEdge = if (chronologistDisplay) recyclerView.top else recyclerView.bottom
                val viewEdge = when {
                    edgeView == null -> parentEdge
                    chronologistDisplay -> edgeView.top
                    else -> edgeView.bottom
                }

                // Loads more only when item 0 is the first visible item and its top is at or below
                // the list's top, or when it has no view, so dragging mid-list never triggers a
                // load.
                if (viewEdge >= parentEdge && edgePos == preEdgePos) {
                    loader.loadNext(chronologistDisplay)
                }
            }
            else -> {
            }
        }
    }

    @Synchronized
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val scrollView = chatScrollDownView?.get()
        // Horizontal-only scroll events are not forwarded unless a programmatic scroll is pending.
        if (scrollView != null && (dy != 0 || scrollingPos != null)) {
            scrollView.onScrolled(recyclerView, dx, dy)
        }

        if (scrollingPos != null) {
            // scrollTo is in progress
            val holder = recyclerView.findViewHolderForAdapterPosition(scrollingPos!!)
            if (holder != null) {
                val view = holder.itemView
                val viewMargin = view.layoutParams as ViewGroup.MarginLayoutParams
                val fullHeight = view.height +
                        view.paddingBottom +
                        view.paddingTop +
                        viewMargin.bottomMargin +
                        viewMargin.topMargin
                // Once the target is bound, the pending target is cleared, so the scroll below does
                // not come back here, and the list scrolls on by the sum of its height, vertical
                // padding and margins. Until then, each scroll callback requests the position again.
                scrollingPos = null
                recyclerView.scrollBy(dx, fullHeight)
            } else {
                // scroll one more time if this item is not visible
                recyclerView.scrollToPosition(scrollingPos!!)
            }
        }
    }

    fun scrollToPosition(position: Int, forceScroll: Boolean) {
        val recycler = recyclerRef?.get() ?: return
        if (position < 0) return
        Log.v("ChatFragment", "scrollToPosition: scrollTo view in position: $position")
        // A non-null holder means the item is laid out, so the list can scroll by its bottom
        // coordinate and move it out of view.
        val holder = recycler.findViewHolderForAdapterPosition(position)

        when {
            // view is in recycler - move down till it disappear
            holder != null -> {
                scrollingPos = null
                recycler.scrollBy(0, holder.itemView.bottom)
            }

            // view is not in recycler - scroll to its position
            forceScroll -> {
                Log.v("ChatFragment", "scrollToPosition: view is not in recycler, scrolling to its position$position")
                // Starts a pending instant scroll that onScrolled completes.
                scrollTo(position, false)
            }

            // else not scroll
            else -> return
        }
    }

    fun getLastPosition(): Int {
        // Gives -1 both for an empty adapter and for a missing recycler or adapter, which
        // scrollToPosition ignores.
        return recyclerRef?.get()?.adapter?.itemCount?.minus(1) ?: -1
    }

    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // Not forced: it scrolls only when the last item is already bound, so a layout change
        // never jumps to an item that is off screen.
        scrollToPosition(getLastPosition(), false)
    }

    /**
     * Requires a LinearLayoutManager and a root that is a ViewGroup; any view in root with the
     * same id as scrollerView is replaced by scrollerView.
     */
    fun attachScrollerView(root: View, scrollerView: View, config: ChatFastScrollConfig, contentDescription: String?) {
        val recycler = recyclerRef?.get() ?: return
        if (recycler.layoutManager == null) return
        val newButtonView = ChatScrollDownView(scrollerView, (recycler.layoutManager as? LinearLayoutManager)!!, object : ScrollableView {
            override fun scrollToEnd() = bottomScrollRunnable.run()
            override fun scrollToStart() = Unit
        })
        contentDescription?.let { newButtonView.setContentDescription(it) }
        // Config values are applied only when non-null, leaving the button's defaults otherwise.
        config.delta?.let { newButtonView.delta = it }
        val prevScroller = root.findViewById<View>(scrollerView.id)
        (root as ViewGroup).removeView(prevScroller)
        (root as ViewGroup).addView(scrollerView)
        chatScrollDownView = WeakReference(newButtonView)
    }

    /**
     * Destroys the button, clears both weak references and unregisters this handler, so later
     * scroll and layout events from the list no longer reach it.
     */
    fun destruct() {
        chatScrollDownView?.let {
            it.get()?.destruct()
            it.clear()
        }
        recyclerRef?.run {
            this.get()?.let {
                it.removeOnScrollListener(this@ChatScrollHandler)
                it.removeOnLayoutChangeListener(this@ChatScrollHandler)
            }
            this.clear()
        }
    }

    fun getEdgePosition(linearLayoutManager: LinearLayoutManager): Int {
        return if (chronologistDisplay) {
            linearLayoutManager.findFirstVisibleItemPosition()
        } else {
            linearLayoutManager.findLastVisibleItemPosition()
        }
    }

}
