/*
 * Holds optional styling choices for messages, where null means the value was not set.
 */
package com.daldario.cloud.integration.messenger

import kotlin.DeprecationLevel

@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
class MessageConfig {
    var messageColor: String? = null
    var progressBarColor: String? = null
    var messageFontColor: String? = null
    var messageFontSize: Int? = null

    @Deprecated("Avatars are now controlled via the Humanize feature flag. Deprecated since GMMS-15174.", level = DeprecationLevel.WARNING)
    var enableAvatar: Boolean? = null

    /**
     * The check covers the three colors and enableAvatar only, so a config with just
     * messageFontSize set still counts as empty.
     */
    fun isEmpty() = messageColor == null && progressBarColor == null && messageFontColor == null && enableAvatar == null
}
