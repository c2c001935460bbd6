/*
 * Shows a chat bubble whose content comes from a component holder, passing that holder's view and
 * the element controller to the base bubble view holder. The holder gets the controller once, at
 * construction. On each bind it receives the content element after the base bind, and on clear it
 * is reset after the base clear.
 */
package com.daldario.cloud.ui.viewholder

import com.daldario.cloud.ui.structure.elements.ChatElement
import com.daldario.cloud.ui.structure.elements.ContentChatElement
import com.daldario.cloud.ui.viewholder.base.BubbleViewHolder
import com.daldario.cloud.ui.viewholder.controllers.UIElementController
import com.daldario.cloud.ui.views.chatelement.ChatElementComponentHolder

internal open class ChatBubbleComponentViewHolder(
    private val bubbleComponentHolder: ChatElementComponentHolder,
    uiElementController: UIElementController
) : BubbleViewHolder(
    bubbleComponentHolder.view,
    uiElementController,
    null
) {
    init {
        bubbleComponentHolder.setElementController(uiElementController)
    }

    override fun bind(element: ChatElement, position: Int, lastUnremovablePosition: Int) {
        super.bind(element, position, lastUnremovablePosition)
        (element as? ContentChatElement)?.let {
            bubbleComponentHolder.update(it)
        }
    }

    override fun clear() {
        super.clear()
        bubbleComponentHolder.clear()
    }
}
