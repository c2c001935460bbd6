package com.daldario.cloud.ui.structure.elements

/**
 * Represents the position of a message within a consecutive group.
 */
enum class MessageGroupPosition {
    /** Single message, not part of a group */
    SINGLE,

    /** First message in a group */
    FIRST,

    /** Middle message in a group (has more messages before and after) */
    MIDDLE,

    /** Last message in a group */
    LAST
}
