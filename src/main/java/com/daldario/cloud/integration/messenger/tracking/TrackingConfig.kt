package com.daldario.cloud.integration.messenger.tracking

import android.os.Build

/**
 * The app and device attributes sent with every tracking event, see [com.daldario.cloud.integration.messenger.MessengerAccount.initiateTracking].
 * The optional ones are left out of the events while null.
 */
data class TrackingConfig(
    val appName: String,
    val appNamespace: String,
    val appVersion: String,
    val appBuildNumber: String,
    val deviceCategory: DeviceCategory = DeviceCategory.MOBILE,
    val deviceType: String = Build.MODEL.orEmpty(),
    val osFamily: String = "Android",
    val osVersion: String = Build.VERSION.RELEASE.orEmpty(),
    val isMobile: Boolean? = null,
    val screenHeight: Int? = null,
    val screenWidth: Int? = null,
    val screenDensity: Int? = null,
    val fingerprint: String? = null,
    val manufacturer: String? = null,
    val carrier: String? = null,
    val bluetoothEnabled: Boolean? = null,
    val cellularEnabled: Boolean? = null,
    val wifiEnabled: Boolean? = null,
    val externalId: String? = null,
    val traits: TrackingTraits? = null,
)
