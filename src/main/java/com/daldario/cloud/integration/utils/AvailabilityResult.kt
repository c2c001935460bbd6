/*
 * Reports whether chat is available for an account, with an optional reason and error.
 */
package com.daldario.cloud.integration.utils

import com.daldario.cloud.core.utils.NRError
import com.daldario.cloud.integration.core.AccountInfo
import com.daldario.cloud.integration.core.UnavailableReason

class AvailabilityResult(
    val account: AccountInfo,
    val isAvailable: Boolean = false,
    val reason: UnavailableReason? = null,
    val error: NRError? = null,
) {

    override fun toString(): String {
        // The account is left out of this text.
        return "[isAvailable]=$isAvailable, [reason]=$reason, [error]=$error"
    }
}
