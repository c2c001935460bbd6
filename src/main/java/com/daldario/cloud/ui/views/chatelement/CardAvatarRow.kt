package com.daldario.cloud.ui.views.chatelement

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.daldario.cloud.ui.components.avatar.Avatar
import com.daldario.cloud.ui.components.avatar.AvatarState
import com.daldario.cloud.ui.components.avatar.AvatarStyles
import com.daldario.cloud.ui.components.avatar.AvatarUiState

/**
 * A card row with the avatar slot at its start: the avatar when one is given, an empty slot of the
 * same width when only [reserveAvatarSlot] is set, no slot otherwise.
 */
@Composable
internal fun CardAvatarRow(
    avatar: AvatarPresentation?,
    reserveAvatarSlot: Boolean,
    content: @Composable () -> Unit,
) {
    Row(verticalAlignment = Alignment.Bottom) {
        if (avatar != null) {
            val avatarState by avatar.flow.collectAsStateWithLifecycle(initialValue = AvatarUiState(AvatarState.None))
            Box(Modifier.width(avatar.styles.slotWidth)) { Avatar(avatarState, styles = avatar.styles) }
        } else if (reserveAvatarSlot) {
            Box(Modifier.width(AvatarStyles.DEFAULTS.slotWidth))
        }
        content()
    }
}
