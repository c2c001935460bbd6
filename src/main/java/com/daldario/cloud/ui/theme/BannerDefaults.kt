package com.daldario.cloud.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Default styling values for banner composables.
 */
object BannerDefaults {

    // region Colors

    /** Banner background color (#FFFEF4D8) */
    val BackgroundColor = Color(0xFFFEF4D8)

    /** Banner text color (#99000000) */
    val TextColor = Color(0x99000000)

    /** Close button icon tint (#61000000) */
    val CloseIconTint = Color(0x61000000)

    // endregion

    // region Dimensions

    /** Outer horizontal padding (16dp) */
    val OuterHorizontalPadding = 16.dp

    /** Outer vertical padding (16dp) */
    val OuterVerticalPadding = 16.dp

    /** Shadow elevation (8dp) */
    val ShadowElevation = 8.dp

    /** Inner padding (8dp) */
    val InnerPadding = 8.dp

    /** Content padding (8dp) */
    val ContentPadding = 8.dp

    /** Close button size (24dp) */
    val CloseButtonSize = 24.dp

    /** Close icon size (14dp) */
    val CloseIconSize = 14.dp

    // endregion

    // region Typography

    /** Text font size (14sp) */
    val FontSize = 14.sp

    /** Text line height (20sp) */
    val LineHeight = 20.sp

    /** Text letter spacing (0.25sp) */
    val LetterSpacing = 0.25.sp

    /** Text font weight (regular) */
    val TextFontWeight = FontWeight.Normal

    /** Text font family (sans-serif) */
    val TextFontFamily = FontFamily.SansSerif

    // endregion
}
