/*
 * Shows quick reply options in a RecyclerView inside a FrameLayout, using a FlexboxLayoutManager
 * so the options wrap onto new rows and line up at the end edge. A QuickOptionsAdapter must be
 * passed to setOptionsAdapter before setItems has any effect, because setItems and clear only pass
 * data to whatever adapter the RecyclerView holds. Choosing an option triggers a new layout pass
 * for this view.
 */
package com.daldario.cloud.ui.views.chatelement

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout

import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView

import com.daldario.cloud.core.model.QuickReplyOption
import com.daldario.cloud.ui.adapter.QuickOptionsAdapter
import com.daldario.cloud.ui.views.OptionActionListener
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

/**
 * A base implementation of `ElementOptionsHandler` that features a RecyclerView using a
 * [FlexboxLayoutManager]
 */
@StabilityInferred(parameters = 0)
open class ChatElementOptionsView @JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) :
        FrameLayout(context, attrs, defStyleAttr), ChatElementOptionsAdapter {

    protected var recyclerView: RecyclerView

    init {
        // Defaults apply only when no params exist yet, as when the view is built in code: full
        // width, content height, centered.
        if (layoutParams == null) {
            val params = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            params.gravity = Gravity.CENTER
            layoutParams = params
        }

        // WRAP lets options flow onto extra rows, and FLEX_END pushes each row and its items
        // toward the end edge.
        val flexboxLayoutManager = FlexboxLayoutManager(context).also {
            it.alignItems = AlignItems.FLEX_END
            it.flexWrap = FlexWrap.WRAP
            it.justifyContent = JustifyContent.FLEX_END
        }

        // Creating our view components
        recyclerView = RecyclerView(context).also {
            it.layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).also {
                it.gravity = Gravity.END
            }
            // With touch splitting off, a single touch sequence cannot reach two option views at
            // once.
            it.isMotionEventSplittingEnabled = false
            it.isLongClickable = false
        }
        recyclerView.layoutManager = flexboxLayoutManager
        addViews()
    }

    // Declared after init, so it is unset while init runs; only setOptionsAdapter reads it, after
    // construction.
    private val onOptionSelection = object : OptionActionListener {
        override fun onSelected(
            option: QuickReplyOption,
            position: Int
        ) {
            this@ChatElementOptionsView.requestLayout()
        }
    }

    private fun addViews() {
        addView(recyclerView)
    }

    override fun setOptionsAdapter(adapter: QuickOptionsAdapter) {
        recyclerView.let {
            adapter.addOptionSelectedListener(onOptionSelection)
            it.adapter = adapter
        }
    }

    // A null list becomes an empty one. Nothing happens if the adapter is not a
    // QuickOptionsAdapter.
    override fun setItems(dataItems: List<QuickReplyOption>?) {
        (recyclerView.adapter as? QuickOptionsAdapter)?.setItems(dataItems ?: ArrayList())
    }

    override fun clear() {
        // Scrolling back to the start first means a later list is shown from its first option.
        recyclerView.scrollToPosition(0)
        setItems(null)
    }
}
