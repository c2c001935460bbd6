package com.daldario.cloud.ui.structure.controller.auth

import android.content.Context
import com.daldario.cloud.core.utils.MutableLazy
import com.daldario.cloud.integration.core.AccountInfo

/**
 * Handles checking authentication status for chat account.
 */
internal object AuthenticationStatus {

    // lazy property for factory
    internal var factory: AuthenticationHandlerFactory by MutableLazy {
        // Created on first read only; because factory is a var, assigning another factory replaces
        // this default.
        AuthenticationHandlerFactory.DefaultFactory()
    }

    /**
     * Checks if authorization is required for the specified account.
     *
     * @param context The application context.
     * @param account The account information to check authorization for.
     * @param callback Callback function to receive authorization status.
     */
    @JvmStatic
    fun shouldAuthorize(
        context: Context,
        account: AccountInfo,
        callback: (Boolean) -> Unit
    ) {
        // A null handler means the callback is never called, so callers cannot count on receiving
        // false.
        factory.create(context, account)?.shouldAuthorize(account, callback)
    }
}
