/*
 * Binds a quick-reply chat element to an options view through a QuickOptionsAdapter, which is
 * created on the first bind that has options and reused after that. Assigning optionsAdapter also
 * attaches it to the options view, so bind never touches the view directly. An element with no
 * options empties the adapter, and clear empties both the view and the adapter.
 */
package com.daldario.cloud.ui.viewholder

import com.daldario.cloud.ui.adapter.QuickOptionsAdapter
import com.daldario.cloud.ui.structure.elements.ChatElement
import com.daldario.cloud.ui.structure.elements.QuickReplyChatElement
import com.daldario.cloud.ui.viewholder.base.ChatElementViewHolder
import com.daldario.cloud.ui.viewholder.controllers.UIElementController
import com.daldario.cloud.ui.views.chatelement.ChatElementOptionsAdapter

internal class QuickReplyViewHolder(
    var optionsView: ChatElementOptionsAdapter?,
    controller: UIElementController
) :
    ChatElementViewHolder(optionsView?.getView(), controller) {

    override fun bind(element: ChatElement, position: Int, lastUnremovablePosition: Int) {
        // Other element types are ignored, so the holder keeps showing whatever it showed before.
        if (element is QuickReplyChatElement) {
            val options = element.quickReplies
            val hasOptions = options.isNotEmpty()
            if (hasOptions) {
                // The adapter is built once and reused. Later binds only refresh items, statement
                // and input state through setItems.
                if (optionsAdapter == null) {
                    optionsAdapter = QuickOptionsAdapter(
                        options,
                        element.chatStatement,
                        controller.elementUIProvider.incomingUIProvider.quickReplyUIProvider,
                        controller,
                        element.markdownEnabled,
                        element.isInputsEnabled
                    )
                } else {
                    optionsAdapter?.setItems(
                        options,
                        element.chatStatement,
                        element.isInputsEnabled
                    )
                }
            } else {
                // The adapter is kept after clearing, so the next bind with options goes through
                // setItems. If no adapter exists yet, this does nothing.
                optionsAdapter?.clear()
            }
        }
    }

    /**
     * Assigning null leaves the previous adapter attached to the view.
     */
    var optionsAdapter: QuickOptionsAdapter? = null
        set(value) {
            field = value
            if (value != null) {
                optionsView?.setOptionsAdapter(value)
            }
        }

    override fun clear() {
        optionsView?.clear()
        optionsAdapter?.clear()
    }
}
