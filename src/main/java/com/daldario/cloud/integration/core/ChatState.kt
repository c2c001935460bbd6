/*
 * Tracks a chat's current state as a StateData held in an observable property. Replacing chatState
 * logs the change, calls onStateChanged only when the state string differs, and hands the
 * stateChanged hook to the new StateData; inc and incNextState apply the supplied step function,
 * which defaults to returning the current state unchanged.
 */
package com.daldario.cloud.integration.core

import android.util.Log
import kotlin.properties.Delegates

@Deprecated("Will be removed in a future release")
class ChatState (
    state: StateData = StateData("Idle"),
    incNextState: (currentState: String) -> String = {currState -> currState},
    onStateChanged: (prev: String, state: String, details: Any?) -> Unit = {_,_,_ -> }
) {

    var stateChanged: ((prev: String, state: String) -> Unit)? = {
            prev, new -> onStateChanged(prev, new, null)
    }

    // Runs after stateChanged is initialised, so the initial state gets the hook rather than null.
    init {
        state.stateChanged = stateChanged
    }

    var chatState: StateData by Delegates.observable(state) {
        _, prev, next ->
        Log.i("ChatState", ">>> Chat State changing from ${prev.state} to ${next.state}")
        if (prev.state != next.state)
            onStateChanged(prev.state, next.state, next.data)
        next.stateChanged = stateChanged
    }

    private var incToNextState: (currentState: String) -> String = incNextState

    fun incNextState(): String {
        return incToNextState(chatState.state)
    }

    override fun equals(other: Any?): Boolean {
        return when(other){
            is String -> this.chatState.state == other
            is ChatState -> this.chatState == other.chatState
            else -> false
        }
    }

    fun set(state: String){
        chatState.state = state
    }

    fun set(state: StateData){
        chatState = state
    }

    // Mutates the state in place, so the observable above does not fire; returns this for
    // chaining.
    fun inc(): ChatState{
        chatState.state = incToNextState(chatState.state)
        return this
    }

    fun contains(state: String): Boolean{
        return chatState.state == state
    }

    override fun hashCode(): Int {
        return chatState.hashCode()
    }

    override fun toString(): String {
        return chatState.state
    }
}
