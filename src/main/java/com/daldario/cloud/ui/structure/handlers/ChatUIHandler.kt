/*
 * Chat handler that also accepts an element-received listener and a UI delegate.
 */
package com.daldario.cloud.ui.structure.handlers

interface ChatUIHandler : ChatHandler {
    fun setChatElementReceivedListener(listener: ChatElementReceivedListener)
    fun setChatDelegate(delegate: ChatDelegate)
}
