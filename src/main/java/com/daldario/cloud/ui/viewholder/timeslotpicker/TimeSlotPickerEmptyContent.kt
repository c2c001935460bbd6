/*
 * Draws a full-screen empty state with a centered title over a rounded, clickable label that calls
 * onNavigateBack when tapped. Of the passed colors, buttonBackground fills the button and
 * titleText is handed to the button's text style. The preview below renders it with sample colors
 * inside the app theme.
 */
package com.daldario.cloud.ui.viewholder.timeslotpicker

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.daldario.cloud.ui.theme.MobileMessengerTheme

/**
 * Shared "no time slots to book" state: a centered title and a button that navigates back to the chat.
 * Colors come from the picker screen skeleton colors.
 */
@Suppress("LongMethod")
@Composable
internal fun TimeSlotPickerEmptyContent(
    colors: PickerScreenSkeletonColors,
    title: String,
    returnToChatButtonLabel: String,
    onNavigateBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier is extended with fillMaxSize, and center arrangement and alignment
    // then place the title and button in the middle of that space.
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            modifier = Modifier.padding(14.dp),
            text = title,
            textAlign = TextAlign.Center,
            style = TimeSlotPickerEmptyContentStyles.messageTextStyle,
        )
        // The Box serves as the button: the background paints the 4dp rounded shape, and clickable
        // makes the whole box tappable.
        Box(
            modifier =
                Modifier
                    .background(colors.buttonBackground, RoundedCornerShape(4.dp))
                    .semantics {
                        // Box has no built-in button semantics, so the role is set here for
                        // accessibility services to announce it as a button.
                        role = Role.Button
                        // Joins a fixed tag with the label, so "Return to chat" yields
                        // "time_slot_picker_empty_return_button, Return to chat".
                        contentDescription =
                            "time_slot_picker_empty_return_button, $returnToChatButtonLabel"
                    }
                    .clickable(onClick = onNavigateBack),
            contentAlignment = Alignment.Center,
        ) {
            // Padding is 16dp horizontal and 10dp vertical, so the button's size follows the
            // label's length.
            Text(
                modifier = Modifier.padding(16.dp, 10.dp),
                text = returnToChatButtonLabel,
                textAlign = TextAlign.Center,
                style =
                    TimeSlotPickerEmptyContentStyles.buttonTextStyle(
                        colors.titleText,
                    ),
            )
        }
    }
}

/**
 * Renders the preview at 360 by 480 dp with a background.
 */
@Preview(
    name = "Empty – no slots",
    showBackground = true,
    widthDp = 360,
    heightDp = 480,
)
@Composable
private fun TimeSlotPickerEmptyContentPreview() {
    // buttonBackground is read from LocalThemeColors.current, so it takes the value in effect
    // inside MobileMessengerTheme.
    MobileMessengerTheme {
        // onNavigateBack does nothing here, and titleBackground is supplied even though this
        // composable never reads it.
        TimeSlotPickerEmptyContent(
            colors =
                @Suppress("MagicNumber")
                PickerScreenSkeletonColors(
                    titleBackground = Color(0xFFECEFF1),
                    titleText = Color(0xFF263238),
                    buttonBackground =
                        com.daldario.cloud.ui.theme.LocalThemeColors.current.theme,
                ),
            title = "No available slots",
            returnToChatButtonLabel = "Return to chat",
            onNavigateBack = {},
        )
    }
}
