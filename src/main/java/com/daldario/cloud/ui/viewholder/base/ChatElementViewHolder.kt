/*
 * Adds the shared controller and an abstract bind that receives the element, its position and the
 * last unremovable position.
 */
package com.daldario.cloud.ui.viewholder.base

import android.view.View
import com.daldario.cloud.ui.structure.elements.ChatElement
import com.daldario.cloud.ui.viewholder.controllers.UIElementController
import kotlin.jvm.JvmField

internal abstract class ChatElementViewHolder(
    itemView: View?,
    @JvmField
    protected val controller: UIElementController,
) : ChatComponentViewHolder(itemView) {
    abstract fun bind(element: ChatElement, position: Int, lastUnremovablePosition: Int)
}
