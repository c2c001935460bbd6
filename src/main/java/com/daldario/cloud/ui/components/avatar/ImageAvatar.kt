/*
 * Draws a bitmap as a circular avatar at the styled size, cropping it so that non-square images
 * still fill the circle. The preview builds its own solid-colour bitmap, so it needs no download.
 */
package com.daldario.cloud.ui.components.avatar

import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.tooling.preview.Preview

/**
 * Render a downloaded bitmap as a circular avatar.
 */
@Composable
internal fun ImageAvatar(
    bitmap: Bitmap,
    styles: AvatarStyles,
) {
    // Crop scales the image until it covers both sides and then trims the overflow; for example, a
    // 200×100 bitmap in a 40dp box is scaled to 80×40dp and then cut to its centre 40dp.
    Image(
        bitmap = bitmap.asImageBitmap(),
        contentDescription = null,
        contentScale = ContentScale.Crop,
        modifier = Modifier
            .size(styles.size)
            .clip(CircleShape),
    )
}

@Preview(showBackground = true)
@Composable
private fun ImageAvatarPreview() {
    // Square 96×96 pixels, so the preview shows scaling without any crop.
    val sample = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.parseColor("#4CAF50"))
    }
    ImageAvatar(bitmap = sample, styles = AvatarStyles.DEFAULTS)
}
