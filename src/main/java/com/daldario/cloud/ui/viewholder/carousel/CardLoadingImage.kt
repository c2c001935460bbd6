/*
 * Draws a loading placeholder whose background color cycles between two given colors without end.
 * Two previews show it alone and as a full-width card image.
 */
package com.daldario.cloud.ui.viewholder.carousel

import androidx.compose.animation.animateColor
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.daldario.cloud.ui.theme.MobileMessengerTheme

@Composable
fun CardLoadingImage(
    modifier: Modifier = Modifier,
    defaultColor: Color,
    alternateColor: Color,
) {
    // The transition is remembered across recompositions, so the animation keeps going instead of
    // restarting each time the caller recomposes.
    val infiniteTransition = rememberInfiniteTransition("")
    // tween(1000) moves from defaultColor to alternateColor over one second, and Reverse then
    // plays it back, so one full back-and-forth cycle takes two seconds.
    val color by infiniteTransition.animateColor(
        initialValue = defaultColor,
        targetValue = alternateColor,
        animationSpec = infiniteRepeatable(tween(1000), RepeatMode.Reverse),
        label = ""
    )
    // The painter is transparent and has no size of its own, so the caller's modifier sets the
    // size and only the animated background shows.
    Image(
        painter = ColorPainter(Color.Transparent),
        contentDescription = null,
        modifier = modifier.background(color)
    )
}

@Composable
@Preview
private fun LoadingImagePreview() {
    MobileMessengerTheme {
        // The red backdrop makes the edges of the 50 by 50 dp square easy to see against the
        // yellow and blue cycle.
        Box(
            modifier = Modifier
                .background(Color.Red)
        ) {
            CardLoadingImage(
                Modifier
                    .height(50.dp)
                    .width(50.dp),
                defaultColor = Color.Yellow,
                alternateColor = Color.Blue
            )
        }
    }
}

@Composable
@Preview
private fun LoadingImageInCardPreview() {
    MobileMessengerTheme {
        // Padding comes before background, so the white area is drawn inside the 20 dp inset
        // around the loading image.
        Box(
            modifier = Modifier
                .padding(20.dp)
                .background(Color.White)
        ) {
            CardLoadingImage(
                Modifier
                    .fillMaxWidth()
                    .height(150.dp),
                defaultColor = Color.LightGray,
                alternateColor = Color.Gray
            )
        }
    }
}
