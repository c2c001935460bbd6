/*
 * Draws a circle of styles.size in the initial background colour, with the initial text centred on
 * it.
 */
package com.daldario.cloud.ui.components.avatar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp

/**
 * The participant's [initial] drawn on a circle in the initial colours of [styles].
 */
@Composable
internal fun InitialAvatar(
    initial: String,
    styles: AvatarStyles,
) {
    // The shape only affects how the background is painted, so the Box keeps its square bounds for
    // layout.
    Box(
        modifier = Modifier
            .size(styles.size)
            .background(styles.initialBackgroundColor, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        // initialFontSize is a plain number turned into sp, so the text follows the user's font
        // scale.
        Text(text = initial, color = styles.initialTextColor, fontSize = styles.initialFontSize.sp)
    }
}
