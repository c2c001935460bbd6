/*
 * Defines an account as an API key plus mutable session info; validate by default returns no error
 * and update does nothing.
 */
package com.daldario.cloud.integration.core

import com.daldario.cloud.core.utils.NRError

interface AccountInfo {

    @Deprecated("Will be removed in future release")
    val apiKey: String

    @Deprecated(message = "Will be removed in future release")
    var info: SessionInfo

    @Deprecated(message = "Will be removed in future release")
    fun validate(): NRError? = null

    @Deprecated(message = "Will be removed in future release")
    fun update(account: AccountInfo) {}

}
