/*
 * Draws a scrollable time-slot calendar with a month selector, a day carousel and, when a day
 * group is selected, a section of slot chips. All selection lives in TimeSlotPickerCalendarState.
 * Each child gets the state's current index or selection check and calls back through selectMonth,
 * selectDay or selectSlot, so the next recomposition reads the updated values. Chip width is
 * measured once per group, style, locale and density, so every chip shares the widest label's
 * width.
 */
package com.daldario.cloud.ui.viewholder.timeslotpicker

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.rememberTextMeasurer
import java.util.Locale

@Composable
internal fun TimeSlotPickerCalendarContent(
    state: TimeSlotPickerCalendarState,
    texts: TimeSlotPickerTexts,
    styles: TimeSlotPickerStyles,
    modifier: Modifier = Modifier,
    locale: Locale = Locale.getDefault()
) {
    val days = state.daysForSelectedMonth
    val selectedGroup = state.selectedGroup
    val textMeasurer = rememberTextMeasurer()
    val density = LocalDensity.current
    // Width of the widest formatted slot label plus horizontal padding on both sides
    val chipWidth = remember(selectedGroup, styles.chipTextStyle, styles.chipHorizontalPadding, locale, density) {
        // Duplicate labels are measured only once. A null group or an empty slot list falls back
        // to 0 px, which leaves the chip width as just the padding.
        val maxTextWidthPx = selectedGroup?.timeSlots
            ?.asSequence()
            ?.map { it.formatted(locale) }
            ?.distinct()
            ?.maxOfOrNull { text ->
                textMeasurer.measure(text, style = styles.chipTextStyle).size.width
            }
            ?: 0
        // Pixels become dp through the current density. For example, a 120 px label at density 2.0
        // gives 60 dp, and with 12 dp padding per side the chip is 84 dp wide.
        with(density) { maxTextWidthPx.toDp() } + (styles.chipHorizontalPadding * 2)
    }

    // The test tag and the content description use the same string, so tests can find the view
    // either way.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color.White)
            .verticalScroll(rememberScrollState())
            .testTag("time_slot_calendar_view")
            .semantics { contentDescription = "time_slot_calendar_view" }
    ) {
        // Month selector
        MonthSelector(
            months = state.availableMonths,
            selectedIndex = state.selectedMonthIndex,
            onMonthSelected = state::selectMonth,
            styles = styles,
            modifier = Modifier.padding(
                start = styles.sectionPaddingHorizontal,
                end = styles.sectionPaddingHorizontal,
                top = styles.sectionPaddingTop
            ),
            locale = locale
        )

        // Day carousel
        Column(modifier = Modifier.padding(top = styles.dayCarouselTopSpacing)) {
            DayCarousel(
                groups = days,
                selectedIndex = state.selectedDayIndex,
                onDaySelected = state::selectDay,
                texts = texts,
                styles = styles,
                locale = locale
            )
        }

        // Slots section
        if (selectedGroup != null) {
            // indexOfFirst returns -1 when no slot matches, and takeIf turns that into null, so
            // the section shows nothing as selected.
            val slotIndex = selectedGroup.timeSlots.indexOfFirst { slot ->
                state.isSlotSelected(slot)
            }.takeIf { it >= 0 }

            // Only the selected day's group is shown, so groupIndex stays 0. The callback maps the
            // chip index back to a slot in the group captured at this composition.
            TimeSlotGroupSection(
                group = selectedGroup,
                groupIndex = 0,
                selectedSlotIndex = slotIndex,
                onSlotSelected = { index ->
                    val slot = selectedGroup.timeSlots[index]
                    state.selectSlot(slot)
                },
                chipWidth = chipWidth,
                texts = texts,
                styles = styles,
                locale = locale,
                title = texts.slotsSectionTitle,
                alwaysExpanded = true
            )
        } else {
            // This empty spacer keeps the bottom gap under the carousel when no day group is
            // selected.
            Column(modifier = Modifier.height(styles.sectionPaddingTop)) {}
        }
    }
}
