/*
 * Contract for checking chat availability for an account, which delivers the AvailabilityResult
 * through a callback rather than a return value.
 */
package com.daldario.cloud.integration.utils

import com.daldario.cloud.integration.core.AccountInfo

@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
interface ChatAvailabilityProvider {
    fun checkAvailability(account: AccountInfo, callback: (AvailabilityResult) -> Unit)
}
