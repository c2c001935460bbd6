/*
 * Picks a bundled drawable from the participant type and draws it clipped to a circle at the size
 * given by the styles. Each of the two previews renders one of the drawable cases with the default
 * styles.
 */
package com.daldario.cloud.ui.components.avatar

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import com.daldario.cloud.core.model.ParticipantType
import com.daldario.cloud.ui.R

/**
 * Fallback avatar drawn from a local drawable chosen by [participantType].
 * Nothing is drawn for [ParticipantType.UNKNOWN].
 */
@Composable
internal fun FallbackAvatar(
    participantType: ParticipantType,
    styles: AvatarStyles,
) {
    // The when has no else branch, so any new participant type will need a branch here before this
    // compiles.
    val drawableRes = when (participantType) {
        ParticipantType.HUMAN -> R.drawable.agent_fallback
        ParticipantType.BOT -> R.drawable.bot_fallback
        // Returning early from the composable emits no UI, so the caller's slot stays empty rather
        // than showing a placeholder.
        ParticipantType.UNKNOWN -> return
    }
    // Size is applied before clip, so the circle is cut from the final sized bounds.
    Image(
        painter = painterResource(id = drawableRes),
        contentDescription = null,
        modifier = Modifier
            .size(styles.size)
            .clip(CircleShape),
    )
}

@Preview(showBackground = true)
@Composable
private fun FallbackAvatarHumanPreview() {
    FallbackAvatar(
        participantType = ParticipantType.HUMAN,
        styles = AvatarStyles.DEFAULTS,
    )
}

@Preview(showBackground = true)
@Composable
private fun FallbackAvatarBotPreview() {
    FallbackAvatar(
        participantType = ParticipantType.BOT,
        styles = AvatarStyles.DEFAULTS,
    )
}
