/*
 * Callback for each received chat element; the default does nothing.
 */
package com.daldario.cloud.ui.structure.handlers

import com.daldario.cloud.ui.structure.elements.ChatElement

interface ChatElementReceivedListener {

    fun onChatElementReceived(chatElement: ChatElement){}

}
