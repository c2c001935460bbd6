/*
 * Decides whether messenger authentication should proceed. A MessengerAccount gets its
 * configuration passed to a new MessengerTransportSDK, whose messaging client answers through the
 * callback. Any other account type gets false at once.
 */
package com.daldario.cloud.integration.messenger.auth

import android.content.Context
import com.daldario.cloud.integration.core.AccountInfo
import com.daldario.cloud.integration.messenger.MessengerAccount
import com.daldario.cloud.messenger.transport.core.MessengerTransportSDK
import com.daldario.cloud.messenger.transport.util.EncryptedVault

@Deprecated(message = "Not for external use. Public access will be removed in 3.0.0.")
class DefaultAuthenticationHandler(context: Context) :
    AuthenticationHandler {
    /**
     * Replaced on every shouldAuthorize call, so it holds only the latest transport.
     */
    private var messengerTransport: MessengerTransportSDK? = null

    init {
        // Set application context in EncryptedVault
        EncryptedVault.context = context
    }

    override fun shouldAuthorize(account: AccountInfo, callback: (shouldAuthenticate: Boolean) -> Unit) {
        // Create MessengerTransportSDK with a MessengerAccount instance
        (account as? MessengerAccount)?.let {
            messengerTransport = MessengerTransportSDK(it.configuration())
            // If no messaging client comes back, the chain yields null, so the elvis branch also
            // reports false.
            messengerTransport?.createMessagingClient()?.shouldAuthorize(callback)
        } ?: callback(false)
    }
}
