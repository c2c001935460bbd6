/*
 * Declares a chat component for the bottom button, with optional custom view configuration and a
 * nullable click callback.
 */
package com.daldario.cloud.ui.views

import com.daldario.cloud.ui.components.ChatComponent
import com.daldario.cloud.ui.structure.configuration.CustomViewConfig

interface ChatBottomButtonViewProvider: ChatComponent<ChatBottomButtonViewData> {

    var uiConfig: CustomViewConfig?

    var onButtonClicked: (() -> Unit)?
}
