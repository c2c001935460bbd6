package com.daldario.cloud.ui.components.avatar

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.tooling.preview.Preview
import com.daldario.cloud.core.model.ParticipantType

/**
 * Stateless avatar bubble displaying the state held by [uiState].
 *
 * Shows the appropriate visual based on the [AvatarState] sealed subtype:
 * [AvatarState.Image] renders the provided bitmap, [AvatarState.Initial] draws the initial,
 * and [AvatarState.FallbackAvatar] displays a fallback based on the participant's type.
 * Nothing is composed for [AvatarState.None].
 *
 * When the ui state is loading, a [CircularProgressIndicator][androidx.compose.material3.CircularProgressIndicator] is overlaid on
 * the content.
 *
 * @param uiState The current avatar state and loading flag determining what is displayed.
 * @param modifier Modifier applied to the outer [Box].
 * @param styles Visual configuration driving size and colors; defaults to [AvatarStyles.DEFAULTS].
 */
@Composable
fun Avatar(
    uiState: AvatarUiState,
    modifier: Modifier = Modifier,
    styles: AvatarStyles = AvatarStyles.DEFAULTS,
) {
    // Returning before the Box means None takes no layout space, and the loading indicator is not
    // shown even when isLoading is true.
    if (uiState.state is AvatarState.None) return
    Box(
        modifier = modifier
            .testTag("avatar_bubble")
            .size(styles.size),
        contentAlignment = Alignment.Center,
    ) {
        when (val avatarState = uiState.state) {
            is AvatarState.Image -> ImageAvatar(
                bitmap = avatarState.bitmap,
                styles = styles,
            )
            is AvatarState.Initial -> InitialAvatar(
                initial = avatarState.initial,
                styles = styles,
            )
            is AvatarState.FallbackAvatar -> FallbackAvatar(
                participantType = avatarState.participantType,
                styles = styles,
            )
            // This branch keeps the when exhaustive over the sealed type, so adding a subtype
            // forces a new branch here.
            AvatarState.None -> Unit // handled above
        }
        // The indicator is composed after the content, so the Box draws it on top of the content
        // rather than underneath.
        if (uiState.isLoading) {
            // Sizing the indicator to styles.size makes the ring match the bubble's outer bounds.
            CircularProgressIndicator(
                modifier = Modifier.size(styles.size),
                color = styles.loadingColor ?: ProgressIndicatorDefaults.circularColor,
                strokeWidth = styles.loadingStrokeWidth,
            )
        }
    }
}

/**
 * Shows the loading ring drawn over an initial.
 */
@Preview(showBackground = true)
@Composable
private fun AvatarLoadingOverInitialPreview() {
    Avatar(
        uiState = AvatarUiState(
            state = AvatarState.Initial(initial = "A"),
            isLoading = true,
        ),
    )
}

/**
 * Shows the loading ring drawn over the HUMAN fallback.
 */
@Preview(showBackground = true)
@Composable
private fun AvatarLoadingOverFallbackPreview() {
    Avatar(
        uiState = AvatarUiState(
            state = AvatarState.FallbackAvatar(participantType = ParticipantType.HUMAN),
            isLoading = true,
        ),
    )
}
