/*
 * Date header element that isRemovable always reports as not removable.
 */
package com.daldario.cloud.ui.structure.elements

internal class DatestampHeader(timestamp: Long, content: String = "") :
    ChatElement(DatestampElement, content, timestamp) {

    override fun isRemovable(): Boolean = false
}
