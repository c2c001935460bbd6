/*
 * Shows quick reply options in a RecyclerView inside this FrameLayout, using a flexbox layout so
 * the options wrap onto several lines. The init block builds the RecyclerView and then adds it as
 * the only child. setItems only passes data to an adapter that is a QuickOptionsAdapter, so
 * setOptionsAdapter must be called first. Each option selection then requests a relayout.
 */
package com.daldario.cloud.ui.views.chatelement

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.daldario.cloud.core.model.QuickReplyOption
import com.daldario.cloud.ui.adapter.QuickOptionsAdapter
import com.daldario.cloud.ui.views.OptionActionListener
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

/**
 * An implementation of [ChatElementOptionsAdapter] that shows quick reply options
 * in a flexbox-laid-out [RecyclerView].
 */
open class ChatElementOptionsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    ChatElementOptionsAdapter {

    protected lateinit var recyclerView: RecyclerView

    init {
        // Full width, wrapping height and centred are applied only when no layout params exist
        // yet.
        if (layoutParams == null) {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply { gravity = Gravity.CENTER }
        }

        // Must run before addViews, which reads the lateinit recyclerView.
        initViews()
        addViews()
    }

    private val onOptionSelection = object : OptionActionListener {
        override fun onSelected(option: QuickReplyOption, position: Int) {
            // Relayout after an option has been selected
            this@ChatElementOptionsView.getView().requestLayout()
        }
    }

    private fun initViews() {

        // Options wrap onto new lines and sit against the end edge of each line.
        val flexLayoutManager = FlexboxLayoutManager(context).apply {
            alignItems = AlignItems.FLEX_END
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.FLEX_END
        }

        recyclerView = RecyclerView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply { gravity = Gravity.END }

            // Turning off motion event splitting stops touches from being split across several
            // options at once.
            isMotionEventSplittingEnabled = false
            isLongClickable = false
        }

        recyclerView.layoutManager = flexLayoutManager
    }

    private fun addViews() {
        addView(recyclerView)
    }

    override fun clear() {
        recyclerView.scrollToPosition(0)
        setItems(null)
    }

    override fun setOptionsAdapter(adapter: QuickOptionsAdapter) {
        adapter.addOptionSelectedListener(onOptionSelection)
        recyclerView.adapter = adapter
    }

    override fun setItems(dataItems: List<QuickReplyOption>?) {
        val myAdapter = recyclerView.adapter as? QuickOptionsAdapter
        // If no QuickOptionsAdapter is attached, the items are dropped. A null list becomes an
        // empty list, which clears the options.
        myAdapter?.setItems(dataItems ?: arrayListOf())
    }
}
