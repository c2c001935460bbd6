/*
 * Holds per-account chat settings: nullable feature flags, a request timeout, untyped UI settings
 * and a branding text map. Feature checks go through isEnabled, display text through translate,
 * and the Parcelable write and read sides carry only the timeout.
 */
package com.daldario.cloud.integration.core.configuration

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.daldario.cloud.integration.core.annotations.ChatFeatures

@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
open class ChatSettings() : Parcelable, EnalabilityValidator {

    val TAG = "ChatSettings"

    var enabled: Boolean? = null
    var enableChatLogRequest: Boolean? = null
    var requestTimeout: Long? = null
    open var uiSettings: Any? = null

    var branding: Map<String, String> = mapOf()

    constructor(
        branding: Map<String, String>
    ) : this() {
        this.branding = branding
    }

    /**
     * Only the chat-log-request feature is resolved: its own flag wins when set, otherwise
     * globalEnabled is returned (flag null, global true gives true). Other names log a warning and
     * yield null.
     */
    override fun isEnabled(
        name: String,
        globalEnabled: Boolean?,
        data: Any?
    ): Boolean? {
        var result: Boolean? = null
        when (name) {
            ChatFeatures.ChatLogRequest -> result = this.enableChatLogRequest ?: globalEnabled
            else -> {
                Log.w(TAG, "checking enalability of unrecognized feature: $name")
            }
        }
        return result
    }

    /**
     * Falls through branding, then fallback, then the key itself, so it never returns null; with
     * branding {"title" to "Chat"}, "title" gives "Chat" and "x" with no fallback gives "x".
     */
    fun translate(key: String, fallback: String? = null) = branding[key] ?: fallback ?: key

    protected constructor(parcel: Parcel) : this() {
        // A leading int flag tells whether the timeout value follows
        requestTimeout = if (parcel.readInt() != 0) {
            parcel.readValue(Long::class.java.classLoader) as Long
        } else null
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            // The int flag is written before the optional timeout, matching the read order in the
            // parcel constructor.
            if (requestTimeout != null) {
                writeInt(1)
                writeValue(requestTimeout)
            }
            else writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChatSettings> = object : Parcelable.Creator<ChatSettings> {
            override fun createFromParcel(source: Parcel): ChatSettings = ChatSettings(source)
            override fun newArray(size: Int): Array<ChatSettings?> = arrayOfNulls(size)
        }
    }
}
