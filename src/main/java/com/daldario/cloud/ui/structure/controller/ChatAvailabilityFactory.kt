package com.daldario.cloud.ui.structure.controller

import com.daldario.cloud.integration.core.AccountInfo
import com.daldario.cloud.integration.messenger.DefaultMessengerLoadStrategy
import com.daldario.cloud.integration.messenger.MessengerAccount
import com.daldario.cloud.integration.utils.ChatAvailabilityProvider

/**
 * A factory interface for creating instances of [ChatAvailabilityProvider] based on the provided [AccountInfo].
 * This allows for the creation of availability providers that can handle different types of accounts.
 */
interface ChatAvailabilityFactory {

    /**
     * Creates a [ChatAvailabilityProvider] instance based on the provided account information.
     *
     * @param account The account information used to create the appropriate availability provider.
     * @return A [ChatAvailabilityProvider] instance or null if no appropriate provider can be created.
     */
    fun create(account: AccountInfo): ChatAvailabilityProvider?

    /**
     * A default implementation of the [ChatAvailabilityFactory] interface.
     * This class creates a [DefaultMessengerLoadStrategy] for accounts of type [MessengerAccount].
     */
    class DefaultFactory : ChatAvailabilityFactory {
        // A new DefaultMessengerLoadStrategy is built on every call; nothing is cached between
        // calls.
        override fun create(account: AccountInfo): ChatAvailabilityProvider? {
            // Any account that is not a MessengerAccount yields null, which makes
            // ChatAvailability.checkAvailability skip its callback entirely.
            return when (account) {
                is MessengerAccount -> DefaultMessengerLoadStrategy()
                else -> null
            }
        }
    }
}
