/*
 * Contract for loading an account's ChatSettings asynchronously as a Result, with a replaceable
 * parser; the default builds settings locally.
 */
package com.daldario.cloud.integration.core.configuration

import com.daldario.cloud.core.model.Parser
import com.daldario.cloud.integration.core.AccountInfo

/**
 * Loads the [ChatSettings] for an account; the optional [parser] allows replacing the settings parsing logic.
 */
@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
interface ConfigurationLoadStrategy {
    suspend fun load(account: AccountInfo): Result<ChatSettings>

    @Deprecated("Will be removed in future release")
    var parser: Parser<Any, ChatSettings>?

    @Deprecated("Will be removed in future release")
    class Default : ConfigurationLoadStrategy {

        // Passes a blank ChatSettings through the parser when one is set, keeps it unchanged
        // otherwise, and wraps it as success; the account is not read.
        override suspend fun load(account: AccountInfo): Result<ChatSettings> {
            val dflt = ChatSettings()
            val parsed = parser?.parse(dflt) ?: dflt

            return Result.success(parsed)
        }

        override var parser: Parser<Any, ChatSettings>? = null
    }
}
