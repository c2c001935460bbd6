package com.daldario.cloud.ui.views.chatelement

import com.daldario.cloud.ui.utils.toSpokenTimeFormat

/**
 * Builds the spoken content description for a carousel bubble.
 *
 * Combines participant name and formatted timestamp into a single
 * comma-separated string suitable for `contentDescription` on
 * accessibility services.
 */
internal object CarouselContentDescriptionBuilder {
    /**
     * Drops a blank name and a -1 timestamp, and returns null rather than an empty string when
     * neither remains.
     */
    fun build(participantName: String?, timestamp: Long): String? =
        listOfNotNull(
            participantName?.trim()?.takeIf { it.isNotBlank() },
            if (timestamp != -1L) timestamp.toSpokenTimeFormat() else null,
        )
            .joinToString(", ")
            .takeIf { it.isNotBlank() }
}
