package com.daldario.cloud.integration.messenger.auth

import com.daldario.cloud.integration.core.AccountInfo

/**
 * `AuthenticationHandler` is an interface for implementing custom authentication logic.
 */
@Deprecated(message = "Not for external use. Public access will be removed in 3.0.0.")
interface AuthenticationHandler {

    /**
     * Implement this method to provide custom authentication logic when SSO/IDP authentication is enabled.
     *
     * @param [account] the account to check authorization for.
     * @param [callback] lambda callback used to inform messenger if it should authenticate.
     */
    fun shouldAuthorize(account: AccountInfo, callback: (shouldAuthenticate: Boolean) -> Unit)
}
