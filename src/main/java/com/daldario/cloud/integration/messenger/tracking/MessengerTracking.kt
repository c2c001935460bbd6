package com.daldario.cloud.integration.messenger.tracking

import com.daldario.cloud.core.utils.SafeLog
import com.daldario.cloud.messenger.tracking.MobileUserTracker
import com.daldario.cloud.messenger.tracking.TrackingConfiguration
import com.daldario.cloud.messenger.tracking.storage.CustomerCookieProvider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Thin public facade over the internal mobile user tracking client.
 *
 * All tracking calls ([screenViewed], [searchPerformed], [customEvent]) are launched on a
 * background scope owned by this instance, so they are not tied to the caller's coroutine.
 * The scope is cancelled by [clear].
 */
class MessengerTracking internal constructor(
    deploymentId: String,
    domain: String,
    logging: Boolean,
    config: TrackingConfig,
    cookieProvider: CustomerCookieProvider,
    // Dispatcher the tracking scope runs on.
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
    // Builds the tracker; defaults to the real [MobileUserTracker] built from the tracking
    // configuration and cookie provider.
    trackerFactory: (TrackingConfiguration, CustomerCookieProvider) -> MobileUserTracker = { configuration, provider ->
        MobileUserTracker(configuration, provider)
    },
) {
    // Scope not tied to a caller, so tracking calls outlive the calling coroutine.
    // Only cancelled on explicit shutdown via [clear].
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + dispatcher)

    // One tracker per instance, built once from deploymentId, domain and logging; those values
    // cannot change later.
    private val tracker: MobileUserTracker = trackerFactory(
        TrackingConfiguration(
            deploymentId,
            domain,
            logging
        ),
        cookieProvider
    ).also {
        // applyConfig gets the new tracker as a parameter because the tracker property is not
        // assigned until this also block returns.
        applyConfig(it, config)
    }

    /**
     * Applies the initial [TrackingConfig] to the live tracker.
     *
     * The app and OS fields are always forwarded; the optional fields are forwarded only when
     * non-null, so values left as null are not overwritten.
     */
    @Suppress("CyclomaticComplexMethod")
    private fun applyConfig(tracker: MobileUserTracker, config: TrackingConfig) {
        tracker.setAppName(config.appName)
        tracker.setAppNamespace(config.appNamespace)
        tracker.setAppVersion(config.appVersion)
        tracker.setAppBuildNumber(config.appBuildNumber)
        // The tracker receives the category's apiValue, not the enum itself; setDeviceCategory
        // below does the same.
        tracker.setDeviceCategory(config.deviceCategory.apiValue)
        tracker.setDeviceType(config.deviceType)
        tracker.setOsFamily(config.osFamily)
        tracker.setOsVersion(config.osVersion)

        // Device attributes only forwarded when provided (non-null).
        config.isMobile?.let { tracker.setIsMobile(it) }
        config.screenHeight?.let { tracker.setScreenHeight(it) }
        config.screenWidth?.let { tracker.setScreenWidth(it) }
        config.screenDensity?.let { tracker.setScreenDensity(it) }

        // Hardware / network attributes — set only when non-null.
        config.fingerprint?.let { tracker.setFingerprint(it) }
        config.manufacturer?.let { tracker.setManufacturer(it) }
        config.carrier?.let { tracker.setCarrier(it) }
        config.bluetoothEnabled?.let { tracker.setBluetoothEnabled(it) }
        config.cellularEnabled?.let { tracker.setCellularEnabled(it) }
        config.wifiEnabled?.let { tracker.setWifiEnabled(it) }

        // Null leaves any existing value in place; clearing identifiers is done only through
        // clearUserIdentifiers.
        config.externalId?.let { tracker.setExternalId(it) }
        config.traits?.let { tracker.setTraits(it.toInternalTraits()) }
    }

    /**
     * Application name.
     */
    fun setAppName(name: String) {
        // Setters call the tracker directly on the caller's thread, not through the scope. They
        // still work after clear(), and their exceptions reach the caller.
        tracker.setAppName(name)
    }

    /**
     * Application namespace.
     */
    fun setAppNamespace(namespace: String) {
        tracker.setAppNamespace(namespace)
    }

    /**
     * Application version string.
     */
    fun setAppVersion(version: String) {
        tracker.setAppVersion(version)
    }

    /**
     * Application build number.
     */
    fun setAppBuildNumber(buildNumber: String) {
        tracker.setAppBuildNumber(buildNumber)
    }

    /**
     * Device category.
     */
    fun setDeviceCategory(category: DeviceCategory) {
        tracker.setDeviceCategory(category.apiValue)
    }

    /**
     * Device type identifier.
     */
    fun setDeviceType(type: String) {
        tracker.setDeviceType(type)
    }

    /**
     * OS family.
     */
    fun setOsFamily(osFamily: String) {
        tracker.setOsFamily(osFamily)
    }

    /**
     * OS version string.
     */
    fun setOsVersion(osVersion: String) {
        tracker.setOsVersion(osVersion)
    }

    /**
     * Whether the device is a mobile device.
     */
    fun setIsMobile(isMobile: Boolean) {
        tracker.setIsMobile(isMobile)
    }

    /**
     * Screen height.
     */
    fun setScreenHeight(screenHeight: Int) {
        tracker.setScreenHeight(screenHeight)
    }

    /**
     * Screen width.
     */
    fun setScreenWidth(screenWidth: Int) {
        tracker.setScreenWidth(screenWidth)
    }

    /**
     * Screen density.
     */
    fun setScreenDensity(screenDensity: Int) {
        tracker.setScreenDensity(screenDensity)
    }

    /**
     * Device fingerprint.
     */
    fun setFingerprint(fingerprint: String) {
        tracker.setFingerprint(fingerprint)
    }

    /**
     * Manufacturer.
     */
    fun setManufacturer(manufacturer: String) {
        tracker.setManufacturer(manufacturer)
    }

    /**
     * Cellular carrier.
     */
    fun setCarrier(carrier: String) {
        tracker.setCarrier(carrier)
    }

    /**
     * Whether Bluetooth is enabled.
     */
    fun setBluetoothEnabled(bluetoothEnabled: Boolean) {
        tracker.setBluetoothEnabled(bluetoothEnabled)
    }

    /**
     * Whether cellular is enabled.
     */
    fun setCellularEnabled(cellularEnabled: Boolean) {
        tracker.setCellularEnabled(cellularEnabled)
    }

    /**
     * Whether Wi-Fi is enabled.
     */
    fun setWifiEnabled(wifiEnabled: Boolean) {
        tracker.setWifiEnabled(wifiEnabled)
    }

    /**
     * External user ID for identified tracking.
     */
    fun setExternalId(externalId: String) {
        tracker.setExternalId(externalId)
    }

    /**
     * User identification traits.
     */
    fun setTraits(traits: TrackingTraits) {
        tracker.setTraits(traits.toInternalTraits())
    }

    /**
     * Clears the identified-user identifiers on the tracker.
     */
    fun clearUserIdentifiers() {
        // This runs immediately, while events launched earlier may still be pending on the scope
        // and run after the identifiers are cleared.
        tracker.clearUserIdentifiers()
    }

    /**
     * Tracks a screen view.
     *
     * Accepts optional [attributes], [searchQuery] and per-call [traits].
     *
     * Fire-and-forget: the work runs on this instance's scope, not the caller's.
     */
    fun screenViewed(
        screenName: String,
        attributes: Map<String, Any?>? = null,
        searchQuery: String? = null,
        traits: TrackingTraits? = null
    ) {
        trackSafely {
            // Traits are converted inside the launched block, so a conversion failure is caught
            // and logged like any other event failure.
            tracker.screenViewed(screenName, attributes, searchQuery, traits?.toInternalTraits())
        }
    }

    /**
     * Tracks a search performed event.
     *
     * Accepts optional [attributes] and per-call [traits].
     *
     * Fire-and-forget: the work runs on this instance's scope, not the caller's.
     */
    fun searchPerformed(
        screenName: String,
        attributes: Map<String, Any?>? = null,
        traits: TrackingTraits? = null
    ) {
        trackSafely {
            tracker.searchPerformed(screenName, attributes, traits?.toInternalTraits())
        }
    }

    /**
     * Tracks a custom event.
     *
     * Fire-and-forget: the work runs on this instance's scope, not the caller's.
     *
     * @param eventName The name of the event
     * @param screenName The screen the event happened on
     * @param attributes Optional map of custom attributes to track with this event
     * @param traits Optional per-call traits
     */
    fun customEvent(
        eventName: String,
        screenName: String,
        attributes: Map<String, Any?>? = null,
        traits: TrackingTraits? = null
    ) {
        trackSafely {
            tracker.customEvent(eventName, screenName, attributes, traits?.toInternalTraits())
        }
    }

    /**
     * Runs a single tracking event on [scope], containing failures so a faulty event can never
     * crash the SDK.
     *
     * Failures are logged and dropped; [CancellationException] is rethrown so scope shutdown
     * still works correctly.
     */
    private fun trackSafely(event: suspend () -> Unit) {
        // After clear() the scope is cancelled, so this launch never runs the event and later
        // tracking calls are dropped without an error.
        scope.launch {
            try {
                // Each call is a separate coroutine, so on a multi-threaded dispatcher such as the
                // default IO, events can run concurrently and need not arrive in call order.
                event()
            } catch (ce: CancellationException) {
                // Preserve cancellation; do not swallow it.
                throw ce
            } catch (e: Exception) {
                // The failed event is logged and dropped with no retry. The SupervisorJob keeps
                // one failed child from cancelling the scope for later events.
                SafeLog.e(TAG, "Tracking event failed", e)
            }
        }
    }

    /**
     * The tracking session id.
     */
    fun getSessionId(): String? = tracker.getSessionId()

    /**
     * Cancels the tracking scope so no further events are launched.
     */
    internal fun clear() {
        // A cancelled scope cannot be restarted, so this instance never tracks events again.
        // Calling this a second time has no further effect.
        scope.cancel()
    }

    companion object {
        private const val TAG = "MessengerTracking"
    }
}
