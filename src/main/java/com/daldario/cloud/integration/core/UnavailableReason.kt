package com.daldario.cloud.integration.core

/**
 * Why a chat is not available.
 */
enum class UnavailableReason {
    /** The deployment is not active, or its messenger is off. */
    DeploymentInactive,

    /** The deployment's configuration could not be loaded. */
    ConfigurationError
}
