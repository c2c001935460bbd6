/*
 * Immutable holder of a participant's nullable name, image URL and type.
 */
package com.daldario.cloud.core.model

data class ParticipantInfo(
    val name: String?,
    val imageUrl: String?,
    val participantType: ParticipantType
)
