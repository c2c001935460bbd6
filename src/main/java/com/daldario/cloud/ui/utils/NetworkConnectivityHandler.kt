/*
 * Tracks network connectivity for a controller and forwards each change to it. setController
 * registers this handler with the receiver using the controller's context and seeds isConnected;
 * connectionChanged then stores the new state and relays it to the controller while it is still
 * reachable. clear unregisters through that same context, so it must run while the controller and
 * its context are alive.
 */
package com.daldario.cloud.ui.utils

import android.content.Context
import android.util.Log
import com.daldario.cloud.core.utils.network.ConnectivityReceiver
import java.lang.ref.WeakReference

@Suppress("DEPRECATION")
@Deprecated("Will be removed in a future release")
class NetworkConnectivityHandler(controller: ConnectivityController? = null,
                          private val connectivityReceiver: ConnectivityReceiver = ConnectivityReceiver()) : ConnectivityReceiver.ConnectivityListener {

    /**
     * Held weakly, so the handler does not keep the controller alive; a controller passed to the
     * constructor is not registered until setController.
     */
    private var controller: WeakReference<ConnectivityController>? = controller?.weakRef()

    @Deprecated("Will be removed in a future release")
    var isConnected: Boolean = false
        private set

    /**
     * Sets the controller associated with this handler and registers for network state change receiver.
     * Call [clear] to cancel the network listener to prevent memory leaks
     */
    @Deprecated("Will be removed in a future release")
    fun setController(controller: ConnectivityController?) {
        // A controller with a null context is still stored, but nothing is registered and
        // isConnected keeps its old value.
        this.controller = controller?.also { controller ->
            controller.context?.let {
                connectivityReceiver.register(it, this)
                isConnected = connectivityReceiver.hasNetworkConnection(it)
            }
        }?.weakRef()
    }

    @Deprecated("Will be removed in a future release")
    override fun connectionChanged(isConnected: Boolean) {
        this.isConnected = isConnected
        controller?.get()?.connectionChanged(isConnected)
    }

    /**
     * Clears reference to the controller, and cancels any callbacks
     */
    @Deprecated("Will be removed in a future release")
    fun clear() {
        this.controller?.get()?.let { controller ->
            controller.context?.let {
                connectivityReceiver.unregister(it)
            } ?: Log.w("NetworkConnectivity", "clear: ConnectivityController holds no reference")
        } ?: Log.w("NetworkConnectivity", "clear: ConnectivityController holds no reference")
        this.controller?.clear()
    }

    interface ConnectivityController : ConnectivityReceiver.ConnectivityListener {
        val context: Context?
    }
}
