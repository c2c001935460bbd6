/*
 * Turns one TimeSlotGroup into a tappable carousel cell: its day is formatted three ways with
 * SimpleDateFormat in the given locale, and its slot list is reduced to a count label. The
 * selected flag alone picks the background, text color and shadow from TimeSlotPickerStyles, and
 * that text color is copied into each of the three text styles. The index feeds both a test tag
 * and the spoken description, so tests and screen readers can address cells by position. Two
 * previews render the cell unselected and selected over a fixed six-slot group.
 */
package com.daldario.cloud.ui.viewholder.timeslotpicker

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.daldario.cloud.integration.messenger.timeslot.TimeSlot
import com.daldario.cloud.ui.theme.MobileMessengerTheme

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * These are SimpleDateFormat patterns, so letter case matters: EEE gives a short weekday name and
 * d gives the day number without a leading zero.
 */
private const val WEEKDAY_PATTERN = "EEE"
private const val DAY_NUMBER_PATTERN = "d"
private const val ACCESSIBILITY_DATE_PATTERN = "EEEE, MMM d"

/**
 * Single cell of the horizontal days carousel. Renders weekday short name (e.g. "Mon"),
 * day-of-month number, and a textual slot count. The selected state swaps the
 * background to [TimeSlotPickerStyles.brandColor] and the text color to
 * [TimeSlotPickerStyles.chipSelectedTextColor].
 *
 * @param group The day with its associated time slots
 * @param index Zero-based position of this cell in the carousel
 * @param selected Whether this cell is the currently selected day
 * @param onClick Invoked when the user taps this cell
 * @param texts Localized texts (uses [TimeSlotPickerTexts.timeSlotCount])
 * @param styles Visual customization
 * @param modifier Optional Compose modifier
 * @param locale Locale used for date formatting (defaults to system default)
 */
@Composable
fun DayCarouselCell(
    group: TimeSlotGroup,
    index: Int,
    selected: Boolean,
    onClick: () -> Unit,
    texts: TimeSlotPickerTexts,
    styles: TimeSlotPickerStyles,
    modifier: Modifier = Modifier,
    locale: Locale = Locale.getDefault(),
) {
    // Each label is recomputed from group.day on every recomposition, and the same locale drives
    // the weekday name, the day number and the long accessible date.
    val dayOfWeek = SimpleDateFormat(WEEKDAY_PATTERN, locale).format(group.day)
    val dayOfMonth = SimpleDateFormat(DAY_NUMBER_PATTERN, locale).format(group.day)
    // The count is the list size, so an empty group still gets a label, formatted with zero; six
    // slots fill the format with 6.
    val slotCountLabel = texts.timeSlotCount.format(locale, group.timeSlots.size)
    val accessibleDate = SimpleDateFormat(ACCESSIBILITY_DATE_PATTERN, locale).format(group.day)

    val backgroundColor = if (selected) styles.brandColor else styles.chipUnselectedBackgroundColor
    val contentColor = if (selected) styles.chipSelectedTextColor else styles.chipUnselectedTextColor
    val shape = RoundedCornerShape(styles.chipCornerRadius)
    // Unselected cells sit flat at 0.dp whatever the styles hold.
    val elevation = if (selected) styles.chipSelectedElevation else 0.dp

    // Index 0 gives the tag calendar_day_0, and the same text opens the content description below.
    val cellModifier = modifier.testTag("calendar_day_$index")
    // The keys cover every value the lambda captures, so a new lambda is built only when one of
    // them changes; dropping a key would leave stale semantics on the cell.
    val semanticProps: SemanticsPropertyReceiver.() -> Unit = remember(selected, index, accessibleDate, slotCountLabel) {
        {
            role = Role.Button
            this.selected = selected
            // For index 2 this reads calendar_day_2, then the long date, then the count label,
            // joined by commas.
            contentDescription = "calendar_day_$index, $accessibleDate, $slotCountLabel"
        }
    }

    // Passing onClick to Surface makes the whole cell, padding included, the click target.
    Surface(
        onClick = onClick,
        shape = shape,
        color = backgroundColor,
        contentColor = contentColor,
        shadowElevation = elevation,
        modifier = cellModifier.semantics(properties = semanticProps),
    ) {
        Column(
            modifier = Modifier.padding(
                horizontal = styles.dayCellHorizontalPadding,
                vertical = styles.dayCellVerticalPadding,
            ),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = dayOfWeek,
                style = styles.dayCellWeekdayTextStyle.copy(color = contentColor),
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(vertical = styles.dayCellTextVerticalPadding),
            )
            Text(
                text = dayOfMonth,
                style = styles.dayCellNumberTextStyle.copy(color = contentColor),
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(vertical = styles.dayCellTextVerticalPadding),
            )
            Text(
                text = slotCountLabel,
                style = styles.dayCellSlotCountTextStyle.copy(color = contentColor),
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(vertical = styles.dayCellTextVerticalPadding),
            )
        }
    }
}

// region Previews

@Preview(showBackground = true, name = "DayCell - unselected")
@Composable
private fun DayCarouselCellPreview_Unselected() {
    MobileMessengerTheme {
        DayCarouselCell(
            group = previewGroup(),
            index = 0,
            selected = false,
            onClick = {},
            texts = previewTexts(),
            styles = TimeSlotPickerStyles.DEFAULTS,
        )
    }
}

@Preview(showBackground = true, name = "DayCell - selected")
@Composable
private fun DayCarouselCellPreview_Selected() {
    MobileMessengerTheme {
        DayCarouselCell(
            group = previewGroup(),
            index = 0,
            selected = true,
            onClick = {},
            texts = previewTexts(),
            styles = TimeSlotPickerStyles.DEFAULTS,
        )
    }
}

private fun previewGroup(): TimeSlotGroup {
    // Slots start at this instant and are 30 minutes (1,800,000 ms) apart, so the sixth slot lies
    // 9,000,000 ms later; the group's day is this same instant.
    val baseEpoch = 1_700_000_000_000L
    val slots = (0 until 6).map { i ->
        TimeSlot(baseEpoch + i * 30 * 60 * 1000L, "slot-$i")
    }
    return TimeSlotGroup(day = Date(baseEpoch), timeSlots = slots)
}

// endregion
