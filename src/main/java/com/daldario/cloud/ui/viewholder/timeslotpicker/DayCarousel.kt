/*
 * Renders a horizontally scrolling row of day cells, one per TimeSlotGroup, and keeps the row
 * scrolled to the selected day. The caller owns the selection: the carousel reports taps through
 * onDaySelected with the tapped index and highlights whatever index it is passed back. A preview
 * feeds it five generated days inside the app theme.
 */
package com.daldario.cloud.ui.viewholder.timeslotpicker

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.tooling.preview.Preview
import com.daldario.cloud.integration.messenger.timeslot.TimeSlot
import com.daldario.cloud.ui.theme.MobileMessengerTheme
import java.util.Date
import java.util.Locale

/**
 * Horizontally scrolling row of day cards. Scrolls to the selected day whenever it changes.
 */
@Composable
internal fun DayCarousel(
    groups: List<TimeSlotGroup>,
    selectedIndex: Int,
    onDaySelected: (Int) -> Unit,
    texts: TimeSlotPickerTexts,
    styles: TimeSlotPickerStyles,
    modifier: Modifier = Modifier,
    locale: Locale = Locale.getDefault(),
) {
    // Hoisted here so the effect below can drive scrolling of the same LazyRow.
    val listState = rememberLazyListState()

    // Restarts whenever the selection or the group list changes, so a new list with the same index
    // still scrolls.
    LaunchedEffect(selectedIndex, groups) {
        // Guards against an empty list or an index such as -1, where scrolling is skipped.
        if (selectedIndex in groups.indices) {
            listState.animateScrollToItem(selectedIndex)
        }
    }

    LazyRow(
        modifier = modifier
            .fillMaxWidth()
            .testTag("calendar_day_carousel")
            .semantics { contentDescription = "calendar_day_carousel" },
        state = listState,
        contentPadding = PaddingValues(horizontal = styles.sectionPaddingHorizontal),
        horizontalArrangement = Arrangement.spacedBy(styles.dayCarouselItemSpacing),
    ) {
        // Keys are the day's epoch milliseconds, so cells keep their identity across list changes;
        // two groups with the same day instant would give duplicate keys, which LazyRow rejects.
        itemsIndexed(groups, key = { _, group -> group.day.time }) { index, group ->
            DayCarouselCell(
                group = group,
                index = index,
                selected = index == selectedIndex,
                onClick = { onDaySelected(index) },
                texts = texts,
                styles = styles,
                locale = locale,
            )
        }
    }
}

@Preview(name = "DayCarousel - 5 days", widthDp = 360, showBackground = true)
@Composable
private fun DayCarouselPreview() {
    MobileMessengerTheme {
        DayCarousel(
            groups = previewGroups(5),
            selectedIndex = 0,
            onDaySelected = {},
            texts = previewTexts(),
            styles = TimeSlotPickerStyles.DEFAULTS,
        )
    }
}

private fun previewGroups(count: Int): List<TimeSlotGroup> {
    val baseEpoch = 1_700_000_000_000L
    val dayMillis = 24 * 60 * 60 * 1000L
    return (0 until count).map { i ->
        val day = baseEpoch + i * dayMillis
        // Six slots per day, 30 minutes apart: for day i=1, slot s=2 starts at baseEpoch +
        // 86,400,000 + 3,600,000 ms.
        val slots = (0 until 6).map { s ->
            TimeSlot(day + s * 30 * 60 * 1000L, "slot-$i-$s")
        }
        TimeSlotGroup(day = Date(day), timeSlots = slots)
    }
}
