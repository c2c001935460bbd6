package com.daldario.cloud.ui.structure.configuration

/**
 * Holds customization options for timestamp.
 * This object may be used to provide consumer custom date/time format and change date and time label style.
 *
 * @param enabled Whether to show or hide timestamps.
 * Setting this to `false` will hide all timestamps across the chat view.
 * Default is `null`.
 *
 * @param style Style configurations applied to timestamp labels.
 * Controls font size, text color, font of the timestamp text.
 */
class TimestampConfig(
    var enabled: Boolean? = null,
    var style: TimestampStyle = TimestampStyle.empty()
)
