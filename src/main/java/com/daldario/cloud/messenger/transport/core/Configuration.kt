package com.daldario.cloud.messenger.transport.core

/**
 * Settings of one deployment. Every service URL is derived from [domain]: `https://<service>.<domain>`,
 * or, when the domain is given with a scheme (`http://127.0.0.1:8642`), that one origin for every service.
 */
class Configuration internal constructor(
    val deploymentId: String,
    val domain: String,
    val applicationType: ApplicationType,
    val version: String,
    val isDebug: Boolean,
    val reconnectionNoticeInterval: Long,
    val isTrackingEventsEnabled: Boolean,
    val sessionExpirationNoticeInterval: Long,
) {
    internal val apiBaseUrl: String get() = serviceUrl(domain, "api")

    internal val webSocketUrl: String
        get() = serviceUrl(domain, "webmessaging").replaceFirst("http", "ws") + "/v1?deploymentId=$deploymentId"

    companion object {
        /** Base URL of [service] for [domain], without a trailing slash. */
        fun serviceUrl(domain: String, service: String): String =
            if ("://" in domain) domain.trimEnd('/') else "https://$service.$domain"
    }
}

object InternalConfigurationFactory {
    fun create(
        deploymentId: String,
        domain: String,
        applicationType: ApplicationType,
        version: String,
        isDebug: Boolean,
        reconnectionNoticeInterval: Long,
        isTrackingEventsEnabled: Boolean,
        sessionExpirationNoticeInterval: Long,
    ) = Configuration(
        deploymentId, domain, applicationType, version, isDebug,
        reconnectionNoticeInterval, isTrackingEventsEnabled, sessionExpirationNoticeInterval
    )
}

enum class ApplicationType {
    MESSENGER_SDK
}
