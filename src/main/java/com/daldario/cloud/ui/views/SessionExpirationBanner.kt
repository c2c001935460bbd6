package com.daldario.cloud.ui.views

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.daldario.cloud.ui.theme.MobileMessengerTheme
import com.daldario.cloud.ui.utils.formatWithDuration
import java.util.Locale
import kotlinx.coroutines.delay

/**
 * Displays a banner that shows the time remaining until the user's session expires and indicates inactivity.
 *
 * The banner dynamically updates the remaining time every minute and automatically triggers the
 * [SessionExpirationViewData.onDismiss] callback when the timer expires. The message displayed
 * in the banner is a formatted string using the provided template and the remaining time.
 *
 * @param viewData A [SessionExpirationViewData] object containing all necessary data,
 * such as the initial timeout duration, the message template, a dismiss callback, and other related configurations.
 * @param modifier The [Modifier] to be applied to the banner layout.
 */
@Composable
fun SessionExpirationBanner(
    viewData: SessionExpirationViewData,
    modifier: Modifier = Modifier
) {
    // Keyed on the starting value so that a new expiresInSeconds replaces the countdown rather
    // than continuing the old one.
    val remainingSeconds = remember(viewData.expiresInSeconds) {
        mutableLongStateOf(viewData.expiresInSeconds)
    }

    // A new value cancels the running loop, so two countdowns never tick the same state.
    LaunchedEffect(viewData.expiresInSeconds) {
        remainingSeconds.longValue = viewData.expiresInSeconds // Ensure state is reset if initial value changes

        // Counts down in whole minutes. For example, 90 seconds becomes 30 after one tick and -30
        // after the second, so dismissal fires at 120 seconds. A start of zero or less never
        // enters the loop and never dismisses.
        while (remainingSeconds.longValue > 0) {
            delay(60000L)
            remainingSeconds.longValue -= 60

            if (remainingSeconds.longValue <= 0) {
                viewData.onDismiss()
                break
            }
        }
    }


    // Recomputed only when a tick changes the remaining time or when the template or locale
    // change.
    val formattedMessage = remember(
        remainingSeconds.longValue,
        viewData.messageTemplate,
        viewData.locale
    ) {
        // Never show less than one minute
        val secondsToDisplay = if (remainingSeconds.longValue < SessionExpirationBannerDefaults.MIN_DISPLAY_SECONDS) {
            // For example, 30 seconds remaining is shown as 60.
            SessionExpirationBannerDefaults.MIN_DISPLAY_SECONDS
        } else { remainingSeconds.longValue }
        viewData.messageTemplate.formatWithDuration(secondsToDisplay, viewData.locale)
    }

    val bannerViewData = remember(formattedMessage, viewData.closeButtonContentDescription, viewData.onDismiss) {
        BannerViewData(
            message = formattedMessage,
            closeButtonContentDescription = viewData.closeButtonContentDescription,
            onDismiss = viewData.onDismiss
        )
    }

    WarningBanner(
        bannerViewData = bannerViewData,
        modifier = modifier
    )
}

@Preview(showBackground = true, widthDp = 360)
@Composable
private fun SessionExpirationBannerPreview() {
    val sessionExpiringViewData = SessionExpirationViewData(
        expiresInSeconds = 300,
        messageTemplate = "Please note your session will expire in %s due to inactivity.",
        locale = Locale.US,
        closeButtonContentDescription = "Close",
        onDismiss = {},
    )
    MobileMessengerTheme {
        SessionExpirationBanner(viewData = sessionExpiringViewData)
    }
}
