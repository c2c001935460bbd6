/*
 * Keeps a composable lambda built once as a value, so each caller reuses the same instance. It
 * draws the human fallback avatar with an empty Modifier and default AvatarStyles.
 */
package com.daldario.cloud.ui.views

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.daldario.cloud.core.model.ParticipantType
import com.daldario.cloud.ui.components.avatar.Avatar
import com.daldario.cloud.ui.components.avatar.AvatarState
import com.daldario.cloud.ui.components.avatar.AvatarStyles
import com.daldario.cloud.ui.components.avatar.AvatarUiState

internal object ComposableSingletons {
    // Fallback avatar shown for a human participant while typing.
    internal val typingAvatar: @Composable () -> Unit = {
        Avatar(
            AvatarUiState(AvatarState.FallbackAvatar(ParticipantType.HUMAN)),
            Modifier,
            AvatarStyles()
        )
    }
}
