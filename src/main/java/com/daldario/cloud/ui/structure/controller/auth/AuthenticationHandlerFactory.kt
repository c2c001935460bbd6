package com.daldario.cloud.ui.structure.controller.auth

import android.content.Context
import com.daldario.cloud.integration.core.AccountInfo
import com.daldario.cloud.integration.messenger.MessengerAccount
import com.daldario.cloud.integration.messenger.auth.AuthenticationHandler
import com.daldario.cloud.integration.messenger.auth.DefaultAuthenticationHandler

/**
 * Factory interface for creating [AuthenticationHandler] instances.
 *
 * @deprecated Will be removed in future release
 */
@Deprecated("Will be removed in future release")
internal interface AuthenticationHandlerFactory {

    /**
     * Creates an [AuthenticationHandler] instance based on the provided account information.
     *
     * @param context The application context.
     * @param account The account information for which the authentication handler is created.
     * @return An [AuthenticationHandler] instance or null if no handler is applicable for the account type.
     */
    fun create(context: Context, account: AccountInfo): AuthenticationHandler?

    /**
     * Default implementation of the [AuthenticationHandlerFactory].
     * Creates a [DefaultAuthenticationHandler] for [MessengerAccount] instances.
     */
    class DefaultFactory : AuthenticationHandlerFactory {
        // A new DefaultAuthenticationHandler is built on every call with the given context, so
        // nothing is shared between calls.
        override fun create(context: Context, account: AccountInfo): AuthenticationHandler? {
            // Every account other than MessengerAccount yields null, which makes
            // AuthenticationStatus.shouldAuthorize skip its callback entirely.
            return when (account) {
                is MessengerAccount -> DefaultAuthenticationHandler(context)
                else -> null
            }
        }
    }
}
