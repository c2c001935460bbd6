/*
 * Binds quick reply elements to an options view. On the first non-empty bind it builds a
 * QuickOptionsAdapter from the replies and statement, using the controller's quick reply UI
 * provider and the controller itself as event listener, and the setter attaches it to the view.
 * Later binds reuse that adapter through setItems, and an empty reply list clears it.
 */
package com.daldario.cloud.ui.viewholder

import com.daldario.cloud.core.utils.EventListener
import com.daldario.cloud.ui.adapter.QuickOptionsAdapter
import com.daldario.cloud.ui.structure.elements.ChatElement
import com.daldario.cloud.ui.structure.elements.QuickReplyChatElement
import com.daldario.cloud.ui.viewholder.base.ChatElementViewHolder
import com.daldario.cloud.ui.viewholder.controllers.UIElementController
import com.daldario.cloud.ui.views.chatelement.ChatElementOptionsAdapter

/**
 * Quick reply view holder, responsible for elements representing quick replies
 * @param optionsView
 * @param controller
 * @constructor
 */
internal class QuickReplyViewHolder(
    var optionsView: ChatElementOptionsAdapter?,
    controller: UIElementController
) :
    ChatElementViewHolder(optionsView?.view, controller) {

    /**
     * Setting a non-null value attaches it to the options view. Setting null only drops this
     * reference and leaves the view's adapter unchanged.
     */
    var optionsAdapter: QuickOptionsAdapter? = null
        set(value) {
            field = value
            value?.let {
                optionsView?.setOptionsAdapter(it)
            }
        }

    override fun bind(element: ChatElement, position: Int, lastUnremovablePosition: Int) {
        // Elements of any other type are ignored entirely.
        val quickReply = element as? QuickReplyChatElement
        quickReply?.let {
            if (it.quickReplies.isNotEmpty()) {
                // The adapter is created once per holder, so the listener, UI provider and
                // markdown flag taken at creation stay in use for later binds.
                if (optionsAdapter == null) {
                    // The cast to EventListener throws ClassCastException if the controller does
                    // not implement it.
                    optionsAdapter = QuickOptionsAdapter(
                        it.quickReplies,
                        it.chatStatement,
                        controller.elementUIProvider.incomingUIProvider.quickReplyUIProvider,
                        controller as EventListener,
                        it.markdownEnabled
                    )
                } else {
                    optionsAdapter?.setItems(
                        it.quickReplies,
                        it.chatStatement
                    )
                }
            } else {
                // Clears the adapter but keeps it, so the next non-empty bind calls setItems
                // instead of creating a new one.
                optionsAdapter?.clear()
            }
        }
    }

    override fun clear() {
        // Clears the view first, then the adapter; the adapter reference is kept for reuse on the
        // next bind.
        optionsView?.clear()
        optionsAdapter?.clear()
    }
}
