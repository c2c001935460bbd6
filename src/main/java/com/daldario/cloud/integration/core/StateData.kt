/*
 * Holds a chat state string and payload; every state assignment is logged, and stateChanged gets
 * old and new values only when they differ.
 */
package com.daldario.cloud.integration.core

import android.util.Log
import kotlin.properties.Delegates

@Deprecated(message = "Will be removed in a future release")
class StateData(state : String, var data : Any? = null) {
    var stateChanged :((String, String) -> Unit)? = null

    var state : String by Delegates.observable(state){_, old, new ->
        Log.i("ChatState",">>> Chat state changing from $old to $new")
        when (old != new) {
            true -> stateChanged?.invoke(old, new)
            else -> {}
        }
    }
}
