package com.daldario.cloud.ui.structure.controller

import com.daldario.cloud.core.utils.MutableLazy
import com.daldario.cloud.integration.core.AccountInfo
import com.daldario.cloud.integration.utils.AvailabilityResult
import com.daldario.cloud.integration.utils.ChatAvailabilityProvider

/**
 * A utility object for checking the availability of the chat system based on the provided account information.
 * It delegates the actual availability check to the [ChatAvailabilityProvider] instance obtained from the [ChatAvailabilityFactory].
 */
object ChatAvailability {
    // lazy property for factory
    internal var factory: ChatAvailabilityFactory by MutableLazy { ChatAvailabilityFactory.DefaultFactory() }

    /**
     * Checks the availability of the chat service based on the provided account information.
     *
     * @param account The account information used to determine the availability.
     * @param callback A callback that receives the [AvailabilityResult] indicating the availability status.
     *                 If no provider is available for the given account, this callback will not be invoked.
     */
    @JvmStatic
    fun checkAvailability(
        account: AccountInfo,
        callback: (AvailabilityResult) -> Unit
    ) {
        // The factory is read on every call, so a replaced factory applies from then on. When
        // create returns null, the callback is never invoked and the caller receives no result at
        // all.
        factory.create(account)?.checkAvailability(account, callback)
    }
}
