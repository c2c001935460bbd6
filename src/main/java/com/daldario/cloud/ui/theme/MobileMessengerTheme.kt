package com.daldario.cloud.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

/** The theme (brand) colour of the SDK's composables. */
@Immutable
data class ThemeColors(val theme: Color)

/** Text styles of the SDK's composables beyond MaterialTheme's. */
@Immutable
data class MobileMessengerTypography(val bigger: TextStyle = TextStyle(fontSize = 16.sp, lineHeight = 22.sp))

val LocalThemeColors = staticCompositionLocalOf { ThemeColors(theme = Color(0xFF0062B9)) }

internal val LocalMobileMessengerTypography = staticCompositionLocalOf { MobileMessengerTypography() }

/** The SDK's composable theme: MaterialTheme plus [LocalThemeColors] taken from its primary colour. */
@Composable
fun MobileMessengerTheme(content: @Composable () -> Unit) {
    MaterialTheme {
        CompositionLocalProvider(
            LocalThemeColors provides ThemeColors(theme = MaterialTheme.colorScheme.primary),
            content = content
        )
    }
}

object MobileMessengerTheme {
    val typography: MobileMessengerTypography
        @Composable
        @ReadOnlyComposable
        get() = LocalMobileMessengerTypography.current
}
