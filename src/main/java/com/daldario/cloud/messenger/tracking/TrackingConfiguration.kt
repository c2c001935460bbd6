package com.daldario.cloud.messenger.tracking

/**
 * The deployment a tracker reports to; URLs follow [domain] as in the transport's Configuration.
 */
data class TrackingConfiguration(val deploymentId: String, val domain: String, val isDebug: Boolean)
