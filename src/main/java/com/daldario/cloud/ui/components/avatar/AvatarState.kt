package com.daldario.cloud.ui.components.avatar

import android.graphics.Bitmap
import com.daldario.cloud.core.model.ParticipantType

/**
 * Sealed class representing the possible visual states of the avatar bubble.
 *
 * @see Avatar
 */
sealed class AvatarState {
    /** A loaded profile image. */
    data class Image(val bitmap: Bitmap) : AvatarState()

    /** An initial to draw (e.g., `"A"`). */
    data class Initial(val initial: String) : AvatarState()

    /** A fallback determined by [participantType]. */
    data class FallbackAvatar(
        val participantType: ParticipantType,
    ) : AvatarState()

    /**
     * Nothing to show.
     *
     * [Avatar] composes nothing for this state.
     */
    data object None : AvatarState()
}
