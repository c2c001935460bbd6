/*
 * Reports network connectivity changes to a single listener through the connectivity broadcast.
 * register stores the listener and then registers the receiver. Each broadcast makes onReceive
 * query ConnectivityManager and pass the result on. unregister drops the listener first.
 */
package com.daldario.cloud.core.utils.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

/**
 * Tells its listener whenever the device's network connection comes or goes.
 */
@Suppress("DEPRECATION")
class ConnectivityReceiver : BroadcastReceiver() {

    private var listener: ConnectivityListener? = null

    fun register(context: Context, listener: ConnectivityListener) {
        // The listener is stored before registering, so the first broadcast already has a target.
        this.listener = listener
        context.registerReceiver(this, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    fun unregister(context: Context) {
        listener = null
        // runCatching absorbs the exception unregisterReceiver throws for a receiver that is not
        // registered.
        runCatching { context.unregisterReceiver(this) }
    }

    fun hasNetworkConnection(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // False when there is no manager or no active network.
        return manager?.activeNetworkInfo?.isConnected == true
    }

    override fun onReceive(context: Context, intent: Intent) {
        listener?.connectionChanged(hasNetworkConnection(context))
    }

    interface ConnectivityListener {
        fun connectionChanged(isConnected: Boolean)
    }
}
