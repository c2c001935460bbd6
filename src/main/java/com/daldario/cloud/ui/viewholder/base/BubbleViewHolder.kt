/*
 * Base for chat bubble rows: it applies the controller's text style and timestamp style to an
 * optional content adapter. It does this once at construction and again on every bind, so a
 * recycled holder starts from the default styles before subclass binding runs.
 */
package com.daldario.cloud.ui.viewholder.base

import android.view.View
import com.daldario.cloud.ui.structure.configuration.StyleConfig
import com.daldario.cloud.ui.structure.configuration.TimestampStyle
import com.daldario.cloud.ui.structure.elements.ChatElement
import com.daldario.cloud.ui.viewholder.controllers.UIElementController
import com.daldario.cloud.ui.views.adapters.ElementContentAdapter

internal abstract class BubbleViewHolder(
    itemView: View?,
    controller: UIElementController,
    val bubbleText: ElementContentAdapter? = null,
) : ChatElementViewHolder(itemView, controller) {

    init {
        setDefaultStyles(controller.textStyleConfig, controller.timestampStyle)
    }

    override fun bind(element: ChatElement, position: Int, lastUnremovablePosition: Int) {
        setDefaultStyles(controller.textStyleConfig, controller.timestampStyle)
    }

    /**
     * Subclasses can override this to style more views; with no bubbleText, the base version does
     * nothing.
     */
    protected open fun setDefaultStyles(styleConfig: StyleConfig, timestampStyle: TimestampStyle) {
        bubbleText?.apply {
            setDefaultStyle(styleConfig, timestampStyle)
        }
    }
}
