/*
 * Posts journey events for one tracker session. Setters fill thread-safe app and device maps and
 * the identifiers; each event reads whatever they hold at that moment. The first post fetches the
 * deployment config to learn whether journey events are enabled and caches the answer, then every
 * post builds one JSON event and sends it to the tracking endpoint.
 */
package com.daldario.cloud.messenger.tracking

import com.daldario.cloud.core.utils.SafeLog
import com.daldario.cloud.messenger.tracking.model.Traits
import com.daldario.cloud.messenger.tracking.storage.CustomerCookieProvider
import com.daldario.cloud.messenger.transport.core.Configuration
import com.daldario.cloud.messenger.transport.core.Http
import com.daldario.cloud.messenger.transport.core.fetchDeploymentConfig
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.put

/**
 * Posts the customer's journey events, with the app and device attributes, traits and journey context
 * (customer id and tracking session id), when the deployment has journey events enabled.
 */
class MobileUserTracker(
    private val configuration: TrackingConfiguration,
    private val cookieProvider: CustomerCookieProvider,
) {
    /**
     * One random id per tracker instance, sent with every event.
     */
    private val sessionId = UUID.randomUUID().toString()
    /**
     * Concurrent maps, since setters and event building may run on different threads.
     */
    private val app = ConcurrentHashMap<String, Any>()
    private val device = ConcurrentHashMap<String, Any>()
    @Volatile private var externalId: String? = null
    @Volatile private var traits: Traits? = null
    @Volatile private var journeyEventsEnabled: Boolean? = null

    fun setAppName(name: String) { app["name"] = name }
    fun setAppNamespace(namespace: String) { app["namespace"] = namespace }
    fun setAppVersion(version: String) { app["version"] = version }
    fun setAppBuildNumber(buildNumber: String) { app["buildNumber"] = buildNumber }
    fun setDeviceCategory(category: String) { device["category"] = category }
    fun setDeviceType(type: String) { device["type"] = type }
    fun setOsFamily(osFamily: String) { device["osFamily"] = osFamily }
    fun setOsVersion(osVersion: String) { device["osVersion"] = osVersion }
    fun setIsMobile(isMobile: Boolean) { device["isMobile"] = isMobile }
    fun setScreenHeight(screenHeight: Int) { device["screenHeight"] = screenHeight }
    fun setScreenWidth(screenWidth: Int) { device["screenWidth"] = screenWidth }
    fun setScreenDensity(screenDensity: Int) { device["screenDensity"] = screenDensity }
    fun setFingerprint(fingerprint: String) { device["fingerprint"] = fingerprint }
    fun setManufacturer(manufacturer: String) { device["manufacturer"] = manufacturer }
    fun setCarrier(carrier: String) { device["carrier"] = carrier }
    fun setBluetoothEnabled(bluetoothEnabled: Boolean) { device["bluetoothEnabled"] = bluetoothEnabled }
    fun setCellularEnabled(cellularEnabled: Boolean) { device["cellularEnabled"] = cellularEnabled }
    fun setWifiEnabled(wifiEnabled: Boolean) { device["wifiEnabled"] = wifiEnabled }
    fun setExternalId(externalId: String) { this.externalId = externalId }
    fun setTraits(traits: Traits) { this.traits = traits }

    /**
     * App and device attributes stay set; only the customer identifiers go.
     */
    fun clearUserIdentifiers() {
        externalId = null
        traits = null
    }

    fun getSessionId(): String? = sessionId

    suspend fun screenViewed(screenName: String, attributes: Map<String, Any?>?, searchQuery: String?, traits: Traits?) =
        post("screen_viewed", screenName, attributes, traits, searchQuery)

    suspend fun searchPerformed(screenName: String, attributes: Map<String, Any?>?, traits: Traits?) =
        post("search_performed", screenName, attributes, traits)

    suspend fun customEvent(eventName: String, screenName: String, attributes: Map<String, Any?>?, traits: Traits?) =
        post(eventName, screenName, attributes, traits)

    private suspend fun post(
        eventName: String,
        screenName: String,
        attributes: Map<String, Any?>?,
        traits: Traits?,
        searchQuery: String? = null,
    ) {
        // Fetched only while nothing is cached; if the fetch throws, nothing is cached and the
        // exception reaches the caller, so the next post fetches again.
        val enabled = journeyEventsEnabled
            ?: fetchDeploymentConfig(configuration.domain, configuration.deploymentId).journeyEvents.enabled
                .also { journeyEventsEnabled = it }
        // When disabled, events are dropped without any request.
        if (!enabled) return
        val event = buildJsonObject {
            put("eventName", eventName)
            put("deploymentId", configuration.deploymentId)
            put("customerCookieId", cookieProvider.customerCookieId)
            put("sessionId", sessionId)
            put("screenName", screenName)
            // A null searchQuery is written as JSON null rather than left out.
            put("searchQuery", searchQuery)
            put("createdDate", System.currentTimeMillis())
            put("externalId", externalId)
            put("app", app.toJson())
            put("device", device.toJson())
            // Traits passed with the call take precedence over those set on the tracker; with
            // neither the field is null.
            put("traits", (traits ?: this@MobileUserTracker.traits)?.let { Http.json.encodeToJsonElement(it) } ?: JsonNull)
            // Null attributes become an empty object.
            put("attributes", attributes.orEmpty().toJson())
        }
        if (configuration.isDebug) SafeLog.d("MobileUserTracker", "event: $event")
        Http.call("${Configuration.serviceUrl(configuration.domain, "api")}/tracking/events", "POST", Http.body(event.toString()))
    }

    private fun Map<String, Any?>.toJson() = JsonObject(mapValues { (_, value) -> value.toJson() })

    /**
     * Values other than booleans and numbers become strings through toString, so a list is sent as
     * its text.
     */
    private fun Any?.toJson(): JsonElement = when (this) {
        null -> JsonNull
        is Boolean -> JsonPrimitive(this)
        is Number -> JsonPrimitive(this)
        else -> JsonPrimitive(toString())
    }
}
