/*
 * Implements AccountInfo with an API key and session info, where equality and hashing depend only
 * on the key.
 */
package com.daldario.cloud.integration.core

@Deprecated(message = "Will be removed in a future release")
open class Account (override var apiKey: String = "", override var info: SessionInfo = SessionInfo()): AccountInfo {

    constructor(account: AccountInfo): this(account.apiKey, account.info)


    /**
     * Another Account or a plain String counts as equal when it matches apiKey; info is ignored.
     */
    override fun equals(other: Any?): Boolean {
        return when(other) {

            is Account -> this.apiKey == other.apiKey

            is String -> this.apiKey == other

            else -> false

        }
    }

    override fun hashCode(): Int {
        return apiKey.hashCode()
    }


    @Deprecated(message = "Will be removed in future release")
    override fun update(account: AccountInfo) {
        info.update(account.info)
    }


}
