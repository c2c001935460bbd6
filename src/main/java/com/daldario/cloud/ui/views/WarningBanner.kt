/*
 * Draws a full-width warning strip whose colours, paddings, sizes and text style all come from
 * BannerDefaults. It keeps no state of its own, so it shows whenever it is composed, and removing
 * it after a dismiss is left to the caller.
 */
package com.daldario.cloud.ui.views

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import com.daldario.cloud.ui.theme.BannerDefaults

/**
 * A warning strip showing [bannerViewData]'s message with a close button that calls its onDismiss.
 */
@Composable
fun WarningBanner(
    bannerViewData: BannerViewData,
    modifier: Modifier = Modifier,
) {
    // The outer padding comes before the Surface's own background and shadow in the modifier
    // chain, so it leaves a margin around the coloured strip rather than inside it.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = BannerDefaults.OuterHorizontalPadding, vertical = BannerDefaults.OuterVerticalPadding),
        color = BannerDefaults.BackgroundColor,
        shadowElevation = BannerDefaults.ShadowElevation,
    ) {
        Row(modifier = Modifier.padding(BannerDefaults.InnerPadding), verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the text all the width the fixed-size close button leaves, so a
            // long message wraps instead of pushing the button out.
            Text(
                text = bannerViewData.message,
                modifier = Modifier.weight(1f).padding(BannerDefaults.ContentPadding),
                style = TextStyle(
                    color = BannerDefaults.TextColor,
                    fontSize = BannerDefaults.FontSize,
                    lineHeight = BannerDefaults.LineHeight,
                    letterSpacing = BannerDefaults.LetterSpacing,
                    fontWeight = BannerDefaults.TextFontWeight,
                    fontFamily = BannerDefaults.TextFontFamily,
                ),
            )
            // onDismiss is passed straight through, and nothing here hides the banner on a tap.
            IconButton(onClick = bannerViewData.onDismiss, modifier = Modifier.size(BannerDefaults.CloseButtonSize)) {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = bannerViewData.closeButtonContentDescription,
                    tint = BannerDefaults.CloseIconTint,
                    modifier = Modifier.size(BannerDefaults.CloseIconSize),
                )
            }
        }
    }
}
