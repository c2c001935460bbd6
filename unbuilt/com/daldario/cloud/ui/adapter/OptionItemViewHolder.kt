/*
 * Displays one quick-reply option in a row. bind stores the option and shows its text, passed
 * through the markdown formatter when one is given. A click on the text view hands the stored
 * option and the adapter position to the listener the adapter assigned.
 */
package com.daldario.cloud.ui.adapter

import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import com.daldario.cloud.core.model.QuickReplyOption
import com.daldario.cloud.ui.views.OptionActionListener
import com.daldario.cloud.ui.views.formatter.markdown.MarkdownFormatter

class OptionItemViewHolder(itemView: View, @IdRes optionActionId: Int, private val markdownFormatter: MarkdownFormatter?) : OptionBaseViewHolder(itemView) {

    internal val textView: TextView = itemView.findViewById(optionActionId)

    private var option: QuickReplyOption? = null

    internal var listener: OptionActionListener? = null

    init {
        textView.setOnClickListener {
            // A click does nothing until both a listener is set and bind has stored an option.
            listener?.let { lis ->
                this.option?.let { lis.onSelected(it, adapterPosition) }
            }
        }
    }

    fun bind(quickOption: QuickReplyOption) {
        this.option = quickOption
        // A null option text is shown as an empty string.
        val message = quickOption.text ?: ""
        // With no formatter the plain string is shown; otherwise the formatter applies spans to a
        // builder copy of the text.
        val formattedMessage =  markdownFormatter?.let {
            val spannableStringBuilder = SpannableStringBuilder(message)
            markdownFormatter.applyFormat(spannableStringBuilder)
            spannableStringBuilder
        } ?: message
        textView.text = formattedMessage

    }

    override fun clear() {
        clear(textView)

    }
}
