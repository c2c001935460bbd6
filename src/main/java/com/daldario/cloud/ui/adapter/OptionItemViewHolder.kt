package com.daldario.cloud.ui.adapter

import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView

import androidx.annotation.IdRes

import com.daldario.cloud.core.model.QuickReplyOption
import com.daldario.cloud.ui.utils.ViewAlpha
import com.daldario.cloud.ui.views.OptionActionListener
import com.daldario.cloud.ui.views.formatter.markdown.MarkdownFormatter

/**
 * ViewHolder for quick reply option rendered as a tappable TextView.
 *
 * @param itemView root view of the option item
 * @param optionActionId resource id of the clickable TextView inside itemView
 * @param markdownFormatter optional formatter for option text markdown
 */
class OptionItemViewHolder(
    itemView: View,
    @IdRes optionActionId: Int,
    private val markdownFormatter: MarkdownFormatter?
) : OptionBaseViewHolder(itemView) {

    /**
     * Construction fails if optionActionId isn't found inside itemView.
     */
    internal val textView: TextView = itemView.findViewById(optionActionId)
    private var option: QuickReplyOption? = null
    private var enabled: Boolean = true
    internal var listener: OptionActionListener? = null

    init {
        // The listener is set once here; bind only swaps state, so recycled holders keep it.
        textView.setOnClickListener {
            // Only fire click if item is enabled
            if (listener != null && enabled && option != null) {
                // adapterPosition can be RecyclerView.NO_POSITION if the holder was removed before
                // the click.
                listener?.onSelected(option!!, adapterPosition)
            }
        }
    }

    /**
     * Bind the quick reply button
     * @param quickOption the option to bind
     * @param enabled whether the option is enabled for selection
     */
    fun bind(quickOption: QuickReplyOption, enabled: Boolean = true) {
        option = quickOption
        this.enabled = enabled
        val text = option?.text ?: ""

        val formattedText: CharSequence = if (markdownFormatter != null) {
            val builder = SpannableStringBuilder(text)
            markdownFormatter.applyFormat(builder)
            builder
        } else {
            text
        }

        textView.text = formattedText
        textView.isEnabled = enabled
        // Disabled options are also dimmed to half opacity.
        textView.alpha = if (enabled) ViewAlpha.ENABLED else ViewAlpha.DISABLED
    }

    override fun clear() = textView.clear()
}
