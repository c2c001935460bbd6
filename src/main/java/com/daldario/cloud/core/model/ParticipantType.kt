package com.daldario.cloud.core.model

/**
 * An enumeration identifying a user type
 *
 */
enum class ParticipantType {
    /** Identified as a bot  */
    BOT,

    /** Identified as a human  */
    HUMAN,

    /** Identification not possible  */
    UNKNOWN
}
