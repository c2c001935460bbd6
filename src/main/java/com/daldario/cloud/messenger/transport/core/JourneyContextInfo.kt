package com.daldario.cloud.messenger.transport.core

import kotlinx.serialization.Serializable

/**
 * The tracking identity sent with a session, so the server can join its records to the journey.
 */
@Serializable
data class JourneyContextInfo(val customerCookieId: String, val trackingSessionId: String?)
