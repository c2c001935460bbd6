/*
 * Combines the autocomplete styling inherited from ChatAutocompleteUIConfig with a SendUIConfig,
 * built either fresh from a Context or from two existing configs.
 */
package com.daldario.cloud.ui.views.autocomplete

import android.content.Context
import com.daldario.cloud.ui.components.SendUIConfig

/**
 * A UI Config wrapper for [ChatInputView]
 */
class ChatInputUIConfig: ChatAutocompleteUIConfig {

    var sendCmpUIConfig: SendUIConfig

    constructor(context: Context) : super(context) {
        sendCmpUIConfig = SendUIConfig(context)
    }

    constructor(uiConfig: ChatAutocompleteUIConfig, sendUIConfig: SendUIConfig) : super(uiConfig) {
        this.sendCmpUIConfig = sendUIConfig
    }
}
