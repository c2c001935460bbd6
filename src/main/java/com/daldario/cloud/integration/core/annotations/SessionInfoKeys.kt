package com.daldario.cloud.integration.core.annotations

/**
 * SessionInfoKeys can be used for accessing following information about customer:
 *  [SessionInfoKeys.Language] - *String*
 *  [SessionInfoKeys.CustomAttributes] - *JsonObject*
 *  [SessionInfoKeys.AuthenticationInfo] - *AuthInfo*
 */
@Retention(AnnotationRetention.SOURCE)
@Deprecated("Will be removed in future release")
annotation class SessionInfoKeys {
    /**
     * Lookups must use these exact strings. Language is lower case, while the other two keys start
     * with a capital.
     */
    companion object {
        /** Will be removed in future release */
        const val Language = "language"
        /** Will be removed in future release */
        const val CustomAttributes = "CustomAttributes"
        /** Will be removed in future release */
        const val AuthenticationInfo = "AuthenticationInfo"
    }
}
