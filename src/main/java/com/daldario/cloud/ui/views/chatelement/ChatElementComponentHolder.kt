package com.daldario.cloud.ui.views.chatelement

import com.daldario.cloud.ui.viewholder.controllers.UIElementController

/**
 * A specialized `ViewHolder` interface for chat UI components that can be given a
 * [UIElementController].
 * <p>
 * This interface extends the base [ViewHolder] interface and adds the ability to receive a reference
 * to a `UIElementController` and to set the component's margins.
 */
interface ChatElementComponentHolder:ViewHolder {

    /**
     * Sets the [UIElementController] for this view holder. Does nothing by default.
     *
     * @param elementController The `UIElementController` to be associated with this view holder.
     */
    fun setElementController(elementController: UIElementController?) {}

    /**
     * Sets the margins of this component.
     */
    fun setMargins(left: Int, top: Int, right: Int, bottom: Int)

}
