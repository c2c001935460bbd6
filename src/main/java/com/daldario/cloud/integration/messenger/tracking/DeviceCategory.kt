/*
 * Device kinds, each paired with its lowercase apiValue string.
 */
package com.daldario.cloud.integration.messenger.tracking

enum class DeviceCategory(val apiValue: String) {
    MOBILE("mobile"),
    DESKTOP("desktop"),
    TABLET("tablet"),
    OTHER("other")
}
