/*
 * The input field modes, each tied to IME options, plus a hint that callers can change.
 */
package com.daldario.cloud.ui.components

import android.view.inputmethod.EditorInfo

/**
 * Enum constants are singletons, so a hint set through update is seen by every holder of that
 * constant.
 */
enum class InputCmpState(val imeOptions: Int, var inputHint:String? = null) {
    None(EditorInfo.IME_ACTION_NONE),
    Send(EditorInfo.IME_ACTION_SEND),
    /**
     * Combines action none with the flag that suppresses the Enter key's action.
     */
    Idle(EditorInfo.IME_FLAG_NO_ENTER_ACTION or EditorInfo.IME_ACTION_NONE);

    fun update(inputHint:String?){
        this.inputHint = inputHint
    }

    companion object {
        /**
         * Covers all three declared values, so it returns true for every state.
         */
        fun isPassiveState(state: InputCmpState): Boolean =
            state == None || state == Idle || state == Send

        fun getPassiveState(state: InputCmpState): InputCmpState {
            // Returns its argument unchanged.
            return state
        }
    }
}
