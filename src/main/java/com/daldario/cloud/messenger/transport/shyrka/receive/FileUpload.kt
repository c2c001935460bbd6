/*
 * Serializable payload carrying the list of Mode entries for file uploads.
 */
package com.daldario.cloud.messenger.transport.shyrka.receive

import kotlinx.serialization.Serializable

@Serializable
data class FileUpload(
    val modes: List<Mode>
)
