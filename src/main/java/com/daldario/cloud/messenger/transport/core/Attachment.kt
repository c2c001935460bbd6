/*
 * Models a message attachment and its upload or download state, serialized with
 * kotlinx.serialization. A new attachment starts as Presigning.
 */
package com.daldario.cloud.messenger.transport.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A file attached to a message, with where it stands in its upload or download life.
 */
@Serializable
data class Attachment(
    val id: String,
    val fileName: String? = null,
    val fileSizeInBytes: Int? = null,
    val state: State = State.Presigning,
) {
    /**
     * A sealed class serializes polymorphically, and each SerialName is the type tag written for
     * that state.
     */
    @Serializable
    sealed class State {
        @Serializable @SerialName("Presigning") data object Presigning : State()
        @Serializable @SerialName("Uploading") data object Uploading : State()
        @Serializable @SerialName("Uploaded") data class Uploaded(val downloadUrl: String) : State()
        /**
         * Only Sent allows a missing download URL.
         */
        @Serializable @SerialName("Sent") data class Sent(val downloadUrl: String?) : State()
        @Serializable @SerialName("Refreshed") data class Refreshed(val downloadUrl: String) : State()
        @Serializable @SerialName("Detached") data object Detached : State()
        @Serializable @SerialName("Error") data class Error(val errorCode: ErrorCode, val errorMessage: String?) : State()
    }
}
