/*
 * The contract for the input controller: apply a state, configure the send button, and react to
 * state changes.
 */
package com.daldario.cloud.ui.components

import android.view.View

/**
 * Interface implemented by the input controller components.
 */
interface InputControllersHandler: ChatComponent<Unit> {

    var isViewEnabled: Boolean
    fun applyState(icState: InputCmpState, forceState: Boolean = false)
    /**
     * The callback returns a state, so it can replace the incoming state and not just observe it.
     */
    var onStateChange: ((InputCmpState) -> InputCmpState)?
    fun setUIConfig(config: SendUIConfig)
    fun setSendClickListener(clickListener: View.OnClickListener?)
}
