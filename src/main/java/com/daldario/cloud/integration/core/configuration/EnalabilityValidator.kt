package com.daldario.cloud.integration.core.configuration

@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
interface EnalabilityValidator {
    /**
     * @param name Name of the feature
     * @param globalEnabled Default value, if feature has no custom enable / disable configuration
     * @param data custom data
     */
    fun isEnabled(name: String, globalEnabled: Boolean? = null, data: Any? = null): Boolean? {
        // Returns null for every input, meaning "no decision". Implementers such as ChatSettings
        // override this to answer specific feature names.
        return null
    }
}
