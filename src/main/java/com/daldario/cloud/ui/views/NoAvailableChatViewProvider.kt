/*
 * Declares the contract for the no-chat placeholder component: the ChatComponent update cycle plus
 * a styling config that can be changed.
 */
package com.daldario.cloud.ui.views

import com.daldario.cloud.ui.components.ChatComponent
import com.daldario.cloud.ui.structure.configuration.NoAvailableChatConfig

interface NoAvailableChatViewProvider : ChatComponent<NoAvailableChatViewData> {

    /**
     * Provides UI adjustment
     */
    var uiConfig: NoAvailableChatConfig?
}
