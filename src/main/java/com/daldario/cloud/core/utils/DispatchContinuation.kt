/*
 * Dispatcher contract that sends a Notification and unregisters a Notifiable.
 */
package com.daldario.cloud.core.utils

@Deprecated(message = "Will be removed in a future release")
interface DispatchContinuation {
    fun notify(notification: Notification)
    fun unregister(notifiable: Notifiable)
}
