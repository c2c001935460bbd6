/*
 * Contract for views that can scroll to either end of their content.
 */
package com.daldario.cloud.ui.views

interface ScrollableView {
    fun scrollToEnd()
    fun scrollToStart()
}
