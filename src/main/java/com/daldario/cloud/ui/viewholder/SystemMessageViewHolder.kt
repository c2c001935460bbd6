/*
 * Displays a system message in a bubble content adapter whose view is the item view. Bind trims
 * the element content and sets it as spannable text. Clear resets the base holder and then the
 * adapter.
 */
package com.daldario.cloud.ui.viewholder

import android.text.SpannableString
import com.daldario.cloud.ui.structure.elements.ChatElement
import com.daldario.cloud.ui.viewholder.base.ChatElementViewHolder
import com.daldario.cloud.ui.viewholder.controllers.UIElementController
import com.daldario.cloud.ui.views.chatelement.BubbleContentAdapter

/**
 * View holder for system messages, shows the trimmed element content
 * @param contentAdapter
 * @constructor
 */
internal class SystemMessageViewHolder(val contentAdapter: BubbleContentAdapter, controller: UIElementController) : ChatElementViewHolder(
    contentAdapter.getView(),
    controller
) {
    override fun bind(element: ChatElement, position: Int, lastUnremovablePosition: Int) {
        // Position arguments are ignored, so the text depends only on the element.
        contentAdapter.setText(SpannableString(prepareContent(element)))
    }

    private fun prepareContent(element : ChatElement): CharSequence {
        // Only leading and trailing whitespace is removed, so line breaks inside the message
        // remain.
        return element.content.trim()
    }

    override fun clear() {
        super.clear()
        contentAdapter.clear()
    }
}
