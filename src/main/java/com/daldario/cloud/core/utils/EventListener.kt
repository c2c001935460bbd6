package com.daldario.cloud.core.utils

/**
 * The default handleEvent does nothing, so implementers need override only the events they care
 * about.
 */
@Deprecated(message = "Not for external use. Public access will be removed in 3.0.0.")
interface EventListener {
    /**
     *
     * @param[name] Event Name for debugging purpose.
     * @param[event] [Event] Event object to handle
     */
    fun handleEvent(name: String, event: Event) {}
}
