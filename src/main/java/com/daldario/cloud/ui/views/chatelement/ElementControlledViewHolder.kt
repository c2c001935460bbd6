/*
 * Lets ChatElementView hand its UIElementController to implementing holders.
 */
package com.daldario.cloud.ui.views.chatelement

import com.daldario.cloud.ui.viewholder.controllers.UIElementController

interface ElementControlledViewHolder : ViewHolder {
  var elementController: UIElementController?
}
