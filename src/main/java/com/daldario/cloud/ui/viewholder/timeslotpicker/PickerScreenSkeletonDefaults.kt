/*
 * Holds fixed sizes, paddings, colors and a text style for a picker screen's toolbar, close icon,
 * bottom bar and submit button.
 */
package com.daldario.cloud.ui.viewholder.timeslotpicker

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object PickerScreenSkeletonDefaults {

    val toolbarHeight = 56.dp

    val closeIconSize = 24.dp

    val bottomBarStrokeWidth = 2.dp

    /**
     * Color reads this as ARGB: black at alpha 0x1F, about 12% opacity.
     */
    val bottomBarStrokeColor = Color(0x1F000000)

    val bottomBarContentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)

    val submitButtonContentPadding = PaddingValues(horizontal = 12.dp, vertical = 10.dp)

    val submitButtonCornerRadius = 4.dp

    /**
     * Enabled and disabled text are both black and differ only in alpha: 0xDE is about 87%
     * opacity, 0x99 about 60%.
     */
    val submitButtonEnabledTextColor = Color(0xDE000000)

    val submitButtonDisabledTextColor = Color(0x99000000)

    val submitButtonTextStyle = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily.Default,
        letterSpacing = 0.4.sp,
        textAlign = TextAlign.Center,
        lineHeight = 20.sp,
    )
}
