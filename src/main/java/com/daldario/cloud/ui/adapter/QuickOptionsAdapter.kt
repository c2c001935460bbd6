/*
 * Shows quick reply options in a RecyclerView and turns a tap on one into a chat event. Every view
 * holder gets the same optionActionListener. When a tap arrives and the options are enabled, the
 * listener redraws the whole list, sends a "user_action" event that wraps the current
 * chatStatement, and then passes the tap to any extra listeners added through
 * addOptionSelectedListener. The fields quickOptions, chatStatement and enabled are shared by
 * binding and selection, and setItems or clear replace them before a full redraw.
 */
package com.daldario.cloud.ui.adapter

import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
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

/**
 * Custom RecycleView Adapter for QuickReplyOptions
 *
 * @property quickOptions list of quick reply options
 * @property chatStatement parent ChatStatement
 * @property quickOptionUIProvider quick options configuration
 * @property eventListener global Chat event listener
 * @property markdownEnabled if markdown is enabled
 * @property enabled indicates if the items are enabled
 */
class QuickOptionsAdapter(
    private var quickOptions: List<QuickReplyOption>?,
    private var chatStatement: ChatStatement,
    private val quickOptionUIProvider: QuickReplyUIProvider,
    private val eventListener: EventListener,
    private val markdownEnabled: Boolean,
    private var enabled: Boolean = true,
): RecyclerView.Adapter<OptionItemViewHolder>() {

    /**
     * Stays null until the first listener is added. Listeners are held weakly, and entries whose
     * listener has been collected are kept in the list but skipped.
     */
    private var actionListeners: ArrayList<WeakReference<OptionActionListener>>? = null
    /**
     * One instance is shared by every holder, so the enabled check and the chatStatement read here
     * always use the adapter's current state.
     */
    val optionActionListener = object: OptionActionListener {
        override fun onSelected(option: QuickReplyOption, position: Int) {

            //ignore selections while the options are disabled
            if (!enabled) {
                // Returns before the redraw, so a disabled tap sends no event and notifies no
                // listener.
                return
            }

            //refresh all options
            notifyDataSetChanged()

            //send the selection event
            eventListener.handleEvent(
                "user_action",
                IncomingElementEvent(
                    chatStatement,
                    "quick_option_selection",
                    option
                )
            )

            //trigger other listeners
            actionListeners?.forEach {
                // Extra listeners run after the event has been sent, in the order they were added.
                it.get()?.onSelected(option, position)
            }
        }
    }

    /**
     * The item layout and the active inner view id both come from the override factory. A
     * MarkdownFormatter is created for each holder only when markdown is enabled.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val quickOptionsFactory = quickOptionUIProvider.overrideFactory
        val view = inflater.inflate(quickOptionsFactory.info().layoutRes, parent, false)
        val formatter = if (markdownEnabled) MarkdownFormatter() else null

        return OptionItemViewHolder(
            view,
            quickOptionsFactory.info().innerActiveViewId,
            formatter
        ).apply {
            listener = optionActionListener
        }
    }

    /**
     * Adds a listener for selecting the quickOption.
     *
     * Listener is held by a weak reference
     */
    fun addOptionSelectedListener(
        listener: OptionActionListener
    ) {
        // The same listener can be added more than once, and each entry is then called.
        if (actionListeners == null) {
            actionListeners = arrayListOf()
        }
        actionListeners?.add(listener.weakRef())
    }

    override fun onBindViewHolder(holder: OptionItemViewHolder, position: Int) {
        // With a null list, only an error is logged, so no binding, styling or margin is applied.
        quickOptions?.let { option ->
            if ((0 until option.size).contains(position)) {
                holder.bind(option[position], enabled)
            } else {
                Log.e(
                    TAG_QuickOptionsAdapter,
                    "onBindViewHolder: position is outOfRange ($position/${option.size})"
                )
            }
            // Styling and margins are still applied when the position is out of range.
            setCardView(holder)

            // The first item gets startMargin and every other item gets optionsMargin. Nothing
            // changes if the params are not MarginLayoutParams.
            val params = holder.itemView.layoutParams

            (params as? ViewGroup.MarginLayoutParams)?.leftMargin =
                if (position == 0) {
                    quickOptionUIProvider.startMargin
                }
                else {
                    quickOptionUIProvider.optionsMargin
                }
        } ?: Log.e(TAG_QuickOptionsAdapter, "onBindViewHolder: quickOptions list is null")
    }

    /**
     * Apply styles, onto view holder which was returned by the overrideFactory
     *
     * @param holder
     */
    private fun setCardView(holder: OptionItemViewHolder) {
        quickOptionUIProvider.optionsStyleConfig.color?.let {
            // This is black with alpha 63 out of 255. It is blended half and half with the
            // configured colour, and the result is set as the card's stroke colour.
            val backgroundColor = ColorUtils.setAlphaComponent(Color.BLACK, 63)
            val disabledBackgroundColor = ColorUtils.blendARGB(backgroundColor, it, 0.5F)

            // When a colour is configured, the root of the factory layout must be a
            // MaterialCardView, or this cast throws.
            val card = holder.itemView as MaterialCardView
            card.setStrokeColor(disabledBackgroundColor)
        }

        quickOptionUIProvider.optionsStyleConfig.size?.let {
            holder.textView.textSize = it.toFloat()
        }
    }

    override fun getItemCount(): Int {
        quickOptions?.let {
            return when {
                it.isEmpty() -> 0
                else -> it.size
            }
        }
        // A null list counts as zero items.
        return 0
    }

    /**
     * Updates UI and data with received quickOptions and ChatStatement
     *
     * @param quickOptions a list
     * @param chatStatement a ChatStatement
     */
    fun setItems(
        quickOptions: List<QuickReplyOption>?,
        chatStatement: ChatStatement? = null,
        enabled: Boolean = true,
    ) {
        // A null list becomes an empty list, so later binds do not reach the null-list log.
        this.quickOptions = quickOptions ?: arrayListOf()
        this.enabled = enabled

        // A null statement keeps the previous one, so later selection events still refer to it.
        chatStatement?.let {
            this.chatStatement = chatStatement
        }

        notifyDataSetChanged()
    }

    /**
     * Clears the quickOptions dataSet
     */
    fun clear() {
        quickOptions = arrayListOf()
        // Replaces the statement with a new empty one, so later events do not carry the old
        // statement. The enabled flag is left unchanged.
        chatStatement = ChatStatement()
        notifyDataSetChanged()
    }

    companion object {
        const val TAG_QuickOptionsAdapter = "QuickOptionsAdapter"
    }
}
