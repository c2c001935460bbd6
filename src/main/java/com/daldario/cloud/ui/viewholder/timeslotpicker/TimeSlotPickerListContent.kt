package com.daldario.cloud.ui.viewholder.timeslotpicker

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.HorizontalDivider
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

/**
 * Lazy list of [TimeSlotGroup]s, each followed by a divider. All slot chips
 * share one width: the widest formatted slot label plus horizontal padding
 * on both sides.
 *
 * The container uses "time_slot_list_view" as test tag and content description.
 *
 * @param state    shared state holder (groups + selection).
 * @param texts    text for every label shown by this composable.
 * @param styles   colors and styles passed to each group section.
 * @param modifier applied to the outer [LazyColumn].
 * @param locale   used when formatting each slot for display.
 */
@Composable
fun TimeSlotPickerListContent(
    state: TimeSlotPickerListState,
    texts: TimeSlotPickerTexts,
    styles: TimeSlotPickerStyles,
    modifier: Modifier = Modifier,
    locale: Locale = Locale.getDefault(),
) {
    val textMeasurer = rememberTextMeasurer()
    val density = LocalDensity.current
    // Recomputed only when an input that affects the measured text or its conversion changes.
    val chipWidth = remember(state.groups, styles.chipTextStyle, styles.chipHorizontalPadding, locale, density) {
        with(density) {
            // Duplicate labels are measured once. With no slots the width is 0, so chips are just
            // the padding wide.
            val maxTextWidthPx = state.groups
                .asSequence()
                .flatMap { group -> group.timeSlots.asSequence() }
                .map { slot -> slot.formatted(locale) }
                .distinct()
                .maxOfOrNull { label ->
                    textMeasurer.measure(text = label, style = styles.chipTextStyle).size.width
                } ?: 0

            // For example, a widest label of 120px at density 2 gives 60dp, plus 2 × 12dp padding,
            // for 84dp.
            maxTextWidthPx.toDp() + styles.chipHorizontalPadding * 2
        }
    }

    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(Color.White)
            .testTag("time_slot_list_view")
            .semantics { contentDescription = "time_slot_list_view" },
    ) {
        // Keys must be unique in a LazyColumn, so two groups with the same day.time would fail.
        // Keeping a key stable lets item state follow its group when the list changes.
        itemsIndexed(
            items = state.groups,
            key = { _, group -> group.day.time },
        ) { groupIndex, group ->
            val selectedSlotIndex = if (state.selectedGroupIndex == groupIndex) {
                state.selectedSlotIndex
            } else {
                null
            }

            TimeSlotGroupSection(
                group = group,
                groupIndex = groupIndex,
                selectedSlotIndex = selectedSlotIndex,
                onSlotSelected = remember(state, groupIndex) { { slotIndex -> state.select(groupIndex, slotIndex) } },
                chipWidth = chipWidth,
                texts = texts,
                styles = styles,
                locale = locale,
            )

            HorizontalDivider()
        }
    }
}
