package com.daldario.cloud.ui.components.avatar

/**
 * Complete UI state for an [AvatarBubble] at a single point in time.
 *
 * Combines the resolved [AvatarState] with a loading flag so the rendering layer
 * can show a loading indicator while an image is being downloaded.
 *
 * @property state Resolved avatar representation (Image / Initial / FallbackAvatar / None).
 * @property isLoading True while an async image download is in progress.
 */
data class AvatarUiState(
    val state: AvatarState,
    val isLoading: Boolean = false,
)
