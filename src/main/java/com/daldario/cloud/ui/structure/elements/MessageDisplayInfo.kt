package com.daldario.cloud.ui.structure.elements

/**
 * Display information for a message element.
 * Contains the group position and formatting flags for rendering.
 */
data class MessageDisplayInfo(
    val position: MessageGroupPosition = MessageGroupPosition.SINGLE,
    val shouldShowAvatar: Boolean = false,
    val shouldShowName: Boolean = false
)
