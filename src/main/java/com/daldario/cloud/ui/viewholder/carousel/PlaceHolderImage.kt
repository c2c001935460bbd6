package com.daldario.cloud.ui.viewholder.carousel

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter

/**
 * Static placeholder in [background] for a card image that is not (yet) shown; the caller's
 * modifier gives it its size, as for [CardLoadingImage].
 */
@Composable
fun PlaceHolderImage(
    modifier: Modifier = Modifier,
    background: Color,
) {
    Image(
        painter = ColorPainter(Color.Transparent),
        contentDescription = null,
        modifier = modifier.background(background)
    )
}
