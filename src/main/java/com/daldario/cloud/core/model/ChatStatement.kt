package com.daldario.cloud.core.model

import com.google.gson.annotations.SerializedName
import java.util.UUID

/**
 * Statement
 * This class is the base of all chat statements
 *
 * @property text Main text in the statement
 * @property timestamp Creation time of the statement in milliseconds.
 */
@Deprecated(message = "Not for external use. Public access will be removed in 3.0.0.")
open class ChatStatement constructor(
        @SerializedName(value = "title", alternate = ["text", "answersCaption", "content"])
        open var text: String = "",
        var timestamp: Long = System.currentTimeMillis()
) {

    /**
     * Each instance gets a fresh random id, independent of text and timestamp.
     */
    var sId: String = UUID.randomUUID().toString()
    var participantInfo: ParticipantInfo = ParticipantInfo(null, null, ParticipantType.UNKNOWN)
    companion object {
        // A getter, not a stored instance: each access builds a new statement with its own id and
        // current time, so changes never carry over.
        val empty: ChatStatement
            get() = ChatStatement()
    }
}
