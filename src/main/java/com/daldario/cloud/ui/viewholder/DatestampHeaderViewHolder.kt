/*
 * Renders a date separator header. On bind it formats the element's timestamp through the
 * controller's datestamp formatter and writes the result as both the visible text and the
 * accessibility description of the date_separator TextView, which is looked up in the item view.
 */
package com.daldario.cloud.ui.viewholder

import android.view.View
import android.widget.TextView
import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.structure.elements.ChatElement
import com.daldario.cloud.ui.utils.findOptionalIncSelf
import com.daldario.cloud.ui.viewholder.base.ChatElementViewHolder
import com.daldario.cloud.ui.viewholder.controllers.UIElementController

/**
 * View holder responsible for datestamp header view
 * @param itemView
 */
internal class DatestampHeaderViewHolder(itemView: View?, controller: UIElementController) :
    ChatElementViewHolder(itemView, controller) {
    override fun bind(element: ChatElement, position: Int, lastUnremovablePosition: Int) {
        // The lookup may return null; the date is still formatted, but nothing is written.
        val header = itemView.findOptionalIncSelf<TextView>(R.id.date_separator)
        val serverTimestamp = controller.datestampFormatFactory.formatDate(element.timestamp)
        header?.run {
            text = serverTimestamp
            contentDescription = serverTimestamp
            // Making the header focusable and important for accessibility lets screen readers stop
            // on it and read the content description.
            isFocusable = true
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        }
    }

    /**
     * Looks the view up again on every access, so it yields null when the separator view is
     * absent.
     */
    val text
        get() = itemView.findOptionalIncSelf<TextView>(R.id.date_separator)?.text
}
