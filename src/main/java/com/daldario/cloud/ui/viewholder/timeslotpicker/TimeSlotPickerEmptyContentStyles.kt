package com.daldario.cloud.ui.viewholder.timeslotpicker

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Shared visual tokens (colors and text styles) for both the empty-state content and submit button
 * in the time-slot picker.
 */
object TimeSlotPickerEmptyContentStyles {
    /** Black with alpha for time-slot picker text (message in empty state and button label). */
    val messageTextColor: Color = Color.Black.copy(alpha = 0.6f)

    /** Normal body text for empty-state message. */
    val messageTextStyle: TextStyle = TextStyle(
        color = messageTextColor,
        fontSize = 12.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = FontFamily.Default,
        letterSpacing = 0.4.sp,
        lineHeight = 16.sp,
    )

    /** Medium label text for the submit button; default color is [messageTextColor]. */
    fun buttonTextStyle(labelColor: Color = messageTextColor): TextStyle = TextStyle(
        color = labelColor,
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = FontFamily.Default,
        letterSpacing = 0.4.sp,
        lineHeight = 20.sp,
    )
}
