/*
 * Converts settings loading results into AvailabilityResult callbacks. Loaded settings decide
 * availability; load errors always report ConfigurationError, unwrapping an ErrorException's
 * NRError when present.
 */
package com.daldario.cloud.integration.messenger

import com.daldario.cloud.core.utils.ErrorException
import com.daldario.cloud.core.utils.NRError
import com.daldario.cloud.integration.core.AccountInfo
import com.daldario.cloud.integration.core.UnavailableReason
import com.daldario.cloud.integration.core.configuration.ChatSettings
import com.daldario.cloud.integration.utils.AvailabilityResult

/**
 * Available when the loaded settings are enabled.
 */
internal fun ((AvailabilityResult) -> Unit).notifyAvailabilitySuccess(account: AccountInfo, settings: ChatSettings) {
    // A null enabled counts as off and reports DeploymentInactive.
    val available = settings.enabled == true
    invoke(AvailabilityResult(account, available, if (available) null else UnavailableReason.DeploymentInactive))
}

/**
 * Not available, with the error that stopped the settings from loading.
 */
internal fun ((AvailabilityResult) -> Unit).notifyAvailabilityError(account: AccountInfo, error: Throwable) =
    invoke(AvailabilityResult(account, false, UnavailableReason.ConfigurationError, (error as? ErrorException)?.error ?: NRError(error)))
