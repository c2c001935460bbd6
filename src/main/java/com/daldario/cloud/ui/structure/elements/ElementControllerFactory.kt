/*
 * Contract for objects that create a UIElementController when asked.
 */
package com.daldario.cloud.ui.structure.elements

import com.daldario.cloud.ui.viewholder.controllers.UIElementController

interface ElementControllerFactory {
    fun produceController(): UIElementController
}
