/*
 * Describes a session start: whether it is new, auto-started or resumed.
 */
package com.daldario.cloud.integration.messenger

internal sealed class StateEventData {
    class Started(val isNewSession: Boolean, val isAutoStartSession: Boolean, val isResumed: Boolean = false) : StateEventData()
}
