/*
 * Adapter that turns a list of quick-reply options into styled card rows. onCreateViewHolder
 * inflates the layout named by the provider's factory and gives every holder one shared
 * optionActionListener. A selection redraws all rows, reports a "user_action" event carrying the
 * current chat statement, and then notifies the extra listeners, which are held weakly. setItems
 * and clear swap the list and statement and redraw.
 */
package com.daldario.cloud.ui.adapter

import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import com.daldario.cloud.core.model.ChatStatement
import com.daldario.cloud.core.model.QuickReplyOption
import com.daldario.cloud.core.utils.EventListener
import com.daldario.cloud.integration.core.IncomingElementEvent
import com.daldario.cloud.ui.structure.configuration.QuickReplyUIProvider
import com.daldario.cloud.ui.utils.weakRef
import com.daldario.cloud.ui.views.OptionActionListener
import com.daldario.cloud.ui.views.formatter.markdown.MarkdownFormatter
import com.google.android.material.card.MaterialCardView
import java.lang.ref.WeakReference

class QuickOptionsAdapter (
        private var quickOptions: List<QuickReplyOption>?,
        private var chatStatement: ChatStatement,
        private val quickOptionUIProvider: QuickReplyUIProvider,
        private val eventListener: EventListener,
        private val markdownEnabled: Boolean
) : RecyclerView.Adapter<OptionItemViewHolder>() {

    companion object {
        const val TAG_QuickOptionsAdapter = "QuickOptionsAdapter"
    }

    /**
     * chatStatement is read when a selection happens, so after setItems replaces it, later events
     * carry the new statement.
     */
    val optionActionListener = object : OptionActionListener {
        override fun onSelected(option: QuickReplyOption, position: Int) {
            notifyDataSetChanged()
            eventListener.handleEvent("user_action", IncomingElementEvent(chatStatement, "quick_option_selection", option))
            actionListeners?.forEach {
                it.get()?.onSelected(option, position)
            }
        }
    }

    /**
     * Weak references are never removed here; listeners that have been collected stay in the list
     * and are skipped by get().
     */
    private var actionListeners: ArrayList<WeakReference<OptionActionListener>>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val factory = quickOptionUIProvider.overrideFactory
        val v = inflater.inflate(factory.info().layoutRes, parent, false)
        // When markdown is enabled, each holder gets its own formatter instance.
        val markdownFormatter = if(markdownEnabled) MarkdownFormatter() else null
        return OptionItemViewHolder(v, factory.info().innerActiveViewId, markdownFormatter).also { holder ->
            holder.listener = optionActionListener
        }
    }

    /**
     * The list is created on first use; adding the same listener twice notifies it twice.
     */
    fun addOptionSelectedListener(listener: OptionActionListener) {
        if(actionListeners==null) {
            actionListeners= arrayListOf()
        }
        actionListeners?.add(listener.weakRef())
    }

    /**
     * For an out-of-range position the bind is skipped with a log, yet the card styling and margin
     * are still applied; a null list only logs.
     */
    override fun onBindViewHolder(holder: OptionItemViewHolder, position: Int) {
        quickOptions?.let { options ->
            if (position in 0 until options.size) {
                (holder).bind(options[position])
            } else {
                Log.e(TAG_QuickOptionsAdapter, "onBindViewHolder: position is outOfRange ($position/${options.size})")
            }
            setCardView(holder)
            holder.itemView.layoutParams?.let {
                if(it is ViewGroup.MarginLayoutParams) {
                    // Position 0 gets startMargin, and every later row gets optionsMargin as the
                    // gap from its neighbour.
                    it.leftMargin = if (position==0) {
                        quickOptionUIProvider.startMargin
                    } else {
                            quickOptionUIProvider.optionsMargin
                        }
                }
            }
            return
        }
        Log.e(TAG_QuickOptionsAdapter, "onBindViewHolder: quickOptions list is null")
    }

    private fun setCardView(holder: OptionItemViewHolder) {

        // The blend takes each channel half-way. An opaque white option color gives alpha
        // (63+255)/2 = 159 and RGB channels of 127, which is 0x9F7F7F7F. The cast below needs the
        // inflated layout's root to be a MaterialCardView, or it throws.
        quickOptionUIProvider.optionsStyleConfig.color?.let { strokeColor ->
            // Stroke color is the option color blended half-way with a translucent black
            val alphaBg  = ColorUtils.setAlphaComponent(Color.BLACK, 63)
            val blendedColor = ColorUtils.blendARGB(alphaBg, strokeColor, 0.5f)
            (holder.itemView as MaterialCardView).setStrokeColor(blendedColor)
        }
        quickOptionUIProvider.optionsStyleConfig.size?.let { size ->
            holder.textView.textSize = size.toFloat()
        }

    }

    /**
     * A null list counts as zero items.
     */
    override fun getItemCount(): Int = quickOptions?.size ?: 0
    fun setItems(quickOptions: List<QuickReplyOption>?, chatStatement: ChatStatement? = null) {
        // A null list is stored as an empty list, so the list is never null after this call; a
        // null statement keeps the current one.
        this.quickOptions = quickOptions ?: ArrayList<QuickReplyOption>()
        chatStatement?.let { this.chatStatement = it }
        notifyDataSetChanged()
    }

    /**
     * Empties the list and replaces the statement with a default ChatStatement before redrawing.
     */
    fun clear() {
        quickOptions = arrayListOf()
        chatStatement = ChatStatement()
        notifyDataSetChanged()
    }
}
