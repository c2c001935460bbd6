/*
 * Notification receiver called with its dispatcher; notifications() defaults to an empty list.
 */
package com.daldario.cloud.core.utils

@Deprecated(message = "Will be removed in a future release")
interface Notifiable {
    fun onNotify(notification: Notification, dispatcher: DispatchContinuation)
    fun notifications(): ArrayList<String> = arrayListOf()
}
