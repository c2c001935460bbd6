/*
 * Routes notifications by name to registered Notifiable objects, which it holds only through weak
 * references. register stores a weak reference under each name the object lists. notify looks up
 * the notification's name and calls onNotify on every listener that is still reachable, passing
 * this dispatcher as the continuation. unregister removes the object from each name's list and
 * drops any name whose list is left empty, and clear empties the whole map. The lists are
 * copy-on-write, so notify walks a snapshot while registrations change.
 */
package com.daldario.cloud.core.utils

import android.util.Log
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

@Deprecated(message = "Will be removed in a future release")
class NotificationsDispatcher: DispatchContinuation {
    // Keeps weak references to the registered Notifiable actors, per notification name.
    private val notificators = ConcurrentHashMap<String, CopyOnWriteArrayList<WeakReference<Notifiable>>>()

    fun register(notifiable: Notifiable, notifications: ArrayList<String?>) {
        Log.v("NotificationsDispatcher", "register $notifiable to notifications")
        // Null names are skipped. Registering the same object twice under one name adds a second
        // reference, so that object is notified twice.
        notifications.filterNotNull().forEach {
            synchronized(notificators) {
                val notifiers = notificators[it]
                if (notifiers != null) {
                    notifiers.add(WeakReference(notifiable))
                } else {
                    notificators[it] = CopyOnWriteArrayList(arrayOf(WeakReference(notifiable)))
                }
            }
        }
    }

    fun register(notifiable: Notifiable) {
        register(notifiable, notifiable.notifications() as ArrayList<String?>)
    }

    override fun notify(notification: Notification) {
        Log.d("NotificationsDispatcher", "Dispatcher:notify ${notification.notification}")
        notificators[notification.notification]?.forEach {
            Log.d("NotificationsDispatcher", "Dispatcher: notifying ${it.get()}")
            // A collected listener's get() returns null, so it is skipped, but its reference stays
            // in the list.
            it.get()?.onNotify(notification, this)
        }
    }

    override fun unregister(notifiable: Notifiable) {
        Log.d("NotificationsDispatcher", "Dispatcher: unregister $notifiable")
        notificators.entries.mapNotNull {entry ->
            entry.value.firstOrNull { it.get() == notifiable }?.let {
                Log.d("removableSystem", "Dispatcher:removing notifiable $it from ${entry.key} notification")
                entry.value.remove(it);
                entry
            }
        }.forEach {
            synchronized(notificators) {
                if (it.value.isEmpty()) {
                    notificators.entries.remove(it)
                    Log.d("removableSystem", "Dispatcher:removing entry ${it.key} from structure")
                }
            }
        }
    }

    fun clear() {
        Log.d("NotificationsDispatcher", "Dispatcher:clear all ")
        notificators.clear()
    }
}
