/*
 * Shows a system message through a SystemMessageAdapter whose view is the item view. Each bind
 * replaces the adapter text with the element content trimmed of surrounding whitespace, and clear
 * resets the base holder before the adapter.
 */
package com.daldario.cloud.ui.viewholder

import android.text.SpannableString
import com.daldario.cloud.ui.structure.configuration.SystemMessageAdapter
import com.daldario.cloud.ui.structure.elements.ChatElement
import com.daldario.cloud.ui.viewholder.base.ChatElementViewHolder
import com.daldario.cloud.ui.viewholder.controllers.UIElementController

internal class DividedSystemMessageViewHolder(
    val adapter: SystemMessageAdapter,
    controller: UIElementController
) : ChatElementViewHolder(adapter.getView(), controller) {
    override fun bind(element: ChatElement, position: Int, lastUnremovablePosition: Int) {
        adapter.setText(SpannableString(prepareContent(element)))
    }

    private fun prepareContent(element: ChatElement): CharSequence {
        // For example, "  Agent joined \n" becomes "Agent joined".
        return element.content.trim()
    }

    override fun clear() {
        super.clear()
        adapter.clear()
    }
}
