/*
 * Serializable record that ties an attachment id to a numeric error code and its message.
 */
package com.daldario.cloud.messenger.transport.shyrka.receive

import kotlinx.serialization.Serializable

@Serializable
data class GenerateUrlError(
    val attachmentId: String,
    val errorCode: Int,
    val errorMessage: String
)
