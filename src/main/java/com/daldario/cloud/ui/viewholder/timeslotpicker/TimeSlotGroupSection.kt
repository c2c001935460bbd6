package com.daldario.cloud.ui.viewholder.timeslotpicker

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.daldario.cloud.integration.messenger.timeslot.TimeSlot
import com.daldario.cloud.ui.theme.MobileMessengerTheme

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Full weekday name, short month name and unpadded day of month, in the given locale.
 */
private const val DAY_LABEL_PATTERN = "EEEE, MMM d"

/**
 * A single day section in the time-slot list.
 *
 * Renders the day label at the top, followed by a [FirstRowFitFlow] of time-slot chips
 * that measures how many chips fit on the first row at the available width. A
 * "Show more" / "Show less" toggle appears when chips overflow beyond the first row.
 *
 * In [alwaysExpanded] mode (calendar variant) all chips are always visible and the
 * "Show more" / "Show less" toggle is hidden entirely.
 *
 * @param group The time slot group to display.
 * @param groupIndex Zero-based index of this group; used for test tags.
 * @param selectedSlotIndex Index of the selected slot within [group]'s timeSlots, or null.
 * @param onSlotSelected Called with the slot index within the group when a chip is tapped.
 * @param chipWidth Fixed width of each chip.
 * @param texts UI strings.
 * @param styles UI styling.
 * @param modifier Modifier applied to the container.
 * @param locale Locale for date formatting.
 * @param title Optional section header text. Defaults to the group's formatted day label.
 * @param alwaysExpanded When true, all chips are always visible and the toggle is hidden.
 *   Defaults to false (collapsed by default with "Show more" toggle).
 */
@Composable
fun TimeSlotGroupSection(
    group: TimeSlotGroup,
    groupIndex: Int,
    selectedSlotIndex: Int?,
    onSlotSelected: (Int) -> Unit,
    chipWidth: Dp,
    texts: TimeSlotPickerTexts,
    styles: TimeSlotPickerStyles,
    modifier: Modifier = Modifier,
    locale: Locale = Locale.getDefault(),
    title: String? = null,
    alwaysExpanded: Boolean = false
) {
    // In default mode collapsed by default; in calendar mode always expanded
    var isExpanded by remember(group) { mutableStateOf(false) }
    // First-row fit count measured by FirstRowFitFlow; defaults to timeSlots.size on first composition.
    var firstRowItemCount by remember(group) { mutableIntStateOf(group.timeSlots.size) }
    // firstRowItemCount starts at the full slot count, so no toggle shows until FirstRowFitFlow
    // reports a smaller fit. The calendar variant never shows it.
    val hasOverflow = !alwaysExpanded && group.timeSlots.size > firstRowItemCount
    // Collapse (Show less) is blocked when the selected slot sits beyond the first-row items.
    val isSelectionInOverflow = selectedSlotIndex != null && selectedSlotIndex >= firstRowItemCount
    // Collapsing is blocked only while expanded with the selection past the first row, so the
    // selected chip is never hidden. Expanding is always allowed. For example, if 3 chips fit and
    // slot 4 is selected, "Show less" is disabled.
    val canCollapse = !isExpanded || !isSelectionInOverflow
    // Label strings are computed here because the semantics blocks are not composable.
    val headerText = title ?: formatDayLabel(group.day, locale)
    // The count is the total number of slots in the group, not the number of chips shown. The
    // locale is passed so digits follow it.
    val slotCountText = String.format(locale, texts.timeSlotCount, group.timeSlots.size)
    // The calendar variant uses its own bottom padding because it draws a divider below the
    // section.
    val effectiveBottomPadding = if (alwaysExpanded) styles.slotsSectionPaddingBottom else styles.sectionPaddingBottom

    // animateContentSize animates the height change when chips are added or removed by the toggle.
    Column(modifier = modifier.fillMaxWidth().animateContentSize()) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = styles.sectionPaddingTop,
                    bottom = effectiveBottomPadding
                )
        ) {
            // Day label row with optional toggle button on the right
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = styles.sectionPaddingHorizontal),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = headerText,
                    style = styles.dayLabelTextStyle,
                    modifier = Modifier
                        .weight(1f)
                        .testTag("time_slot_day_label_" + groupIndex)
                        .semantics {
                            // The description starts with the same id as the test tag, then the
                            // header and slot count, so one node carries both the id and the
                            // spoken text.
                            contentDescription = "time_slot_day_label_$groupIndex, $headerText, $slotCountText"
                        }
                )

                if (hasOverflow) {
                    // The label follows isExpanded, while enabled and colour follow canCollapse.
                    // While the selection blocks collapsing, "Show less" stays visible but inert.
                    val toggleLabel = if (isExpanded) texts.showLessButton else texts.showMoreButton
                    val toggleStyle = if (canCollapse) {
                        styles.toggleTextStyle
                    } else {
                        // The disabled look changes only the text colour and keeps the rest of the
                        // toggle text style.
                        styles.toggleTextStyle.copy(color = styles.toggleDisabledTextColor)
                    }
                    // onClick checks canCollapse again, so a tap while disabled never changes
                    // isExpanded.
                    TextButton(
                        onClick = { if (canCollapse) isExpanded = !isExpanded },
                        enabled = canCollapse,
                        modifier = Modifier
                            .testTag("time_slot_toggle_button_" + groupIndex)
                            .semantics {
                                contentDescription = "time_slot_toggle_button_$groupIndex, $toggleLabel"
                            }
                    ) {
                        Text(text = toggleLabel, style = toggleStyle)
                    }
                }
            }

            // Chip rows — FirstRowFitFlow measures how many chips fit on the first row and
            // reports the count via onFirstRowCount; in default mode collapse to that
            // count, otherwise show all. alwaysExpanded (calendar variant) always shows all.
            FirstRowFitFlow(
                collapsed = !alwaysExpanded && !isExpanded,
                itemSpacing = styles.chipRowSpacing,
                rowSpacing = styles.chipRowSpacing,
                onFirstRowCount = { firstRowItemCount = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = styles.sectionPaddingHorizontal,
                        top = styles.sectionDayLabelToChipsSpacing,
                        end = styles.sectionPaddingHorizontal
                    )
            ) {
                // When collapsed, only the measured first-row count is emitted. Before the first
                // measurement that is every slot.
                val visibleCount = when {
                    alwaysExpanded -> group.timeSlots.size
                    isExpanded -> group.timeSlots.size
                    else -> firstRowItemCount
                }
                // Chips are emitted in group order starting at 0, so i is both the selection index
                // and the index passed to onSlotSelected.
                for (i in 0 until visibleCount) {
                    val slot = group.timeSlots[i]
                    val label = slot.formatted(locale)
                    TimeSlotChip(
                        label = label,
                        selected = selectedSlotIndex == i,
                        onClick = { onSlotSelected(i) },
                        chipWidth = chipWidth,
                        styles = styles,
                        testTag = "time_slot_$groupIndex-$i"
                    )
                }
            }
        }

        // In alwaysExpanded mode, render the bottom divider inside the section
        if (alwaysExpanded) {
            // The divider is drawn only in the calendar variant. The default variant gets no
            // separator from this section.
            HorizontalDivider(
                thickness = styles.slotsSectionBottomBorderWidth,
                color = styles.slotsSectionBottomBorderColor
            )
        }
    }
}

/**
 * A new SimpleDateFormat is built on each call with the JVM default time zone, so the day shown
 * depends on the device zone.
 */
private fun formatDayLabel(day: java.util.Date, locale: Locale): String =
    SimpleDateFormat(DAY_LABEL_PATTERN, locale).format(day)

// Chip width used in all previews
private val PREVIEW_CHIP_WIDTH = 80.dp

@Preview(name = "Section - 2 slots", widthDp = 360, showBackground = true)
@Composable
private fun TimeSlotGroupSectionPreview_TwoSlots() {
    MobileMessengerTheme {
        Column(modifier = Modifier.fillMaxWidth()) {
            TimeSlotGroupSection(
                group = previewGroup(slotCount = 2),
                groupIndex = 0,
                selectedSlotIndex = null,
                onSlotSelected = {},
                chipWidth = PREVIEW_CHIP_WIDTH,
                texts = previewTexts(),
                styles = TimeSlotPickerDefaults.styles(),
                alwaysExpanded = false
            )
        }
    }
}

@Preview(name = "Section - many slots collapsed", widthDp = 360, showBackground = true)
@Composable
private fun TimeSlotGroupSectionPreview_ManySlots() {
    MobileMessengerTheme {
        Column(modifier = Modifier.fillMaxWidth()) {
            TimeSlotGroupSection(
                group = previewGroup(slotCount = 10),
                groupIndex = 0,
                selectedSlotIndex = null,
                onSlotSelected = {},
                chipWidth = PREVIEW_CHIP_WIDTH,
                texts = previewTexts(),
                styles = TimeSlotPickerDefaults.styles(),
                alwaysExpanded = false
            )
        }
    }
}

@Preview(name = "Section - calendar variant (always expanded)", widthDp = 360, showBackground = true)
@Composable
private fun TimeSlotGroupSectionPreview_CalendarVariant() {
    MobileMessengerTheme {
        Column(modifier = Modifier.fillMaxWidth()) {
            TimeSlotGroupSection(
                group = previewGroup(slotCount = 4),
                groupIndex = 0,
                selectedSlotIndex = 1,
                onSlotSelected = {},
                chipWidth = PREVIEW_CHIP_WIDTH,
                texts = previewTexts(),
                styles = TimeSlotPickerDefaults.styles(),
                title = "Choose your appointment time",
                alwaysExpanded = true
            )
        }
    }
}

/**
 * The group day is the base instant itself, not the start of a day. The slots start at that same
 * instant.
 */
internal fun previewGroup(slotCount: Int): TimeSlotGroup {
    // Use a fixed epoch so previews are deterministic.
    // 2023-11-14T22:13:20Z (= 1,700,000,000 s). Slots are 30-min apart.
    val baseEpochMs = 1_700_000_000_000L
    // Slot i is at base + i × 1,800,000 ms. For example, slot 2 is 3,600,000 ms (one hour) after
    // base. A slotCount of 0 gives an empty group.
    val slots = (0 until slotCount).map { i ->
        TimeSlot(timeEpochMillis = baseEpochMs + i * 30 * 60 * 1000L, payload = "slot-$i")
    }
    return TimeSlotGroup(day = java.util.Date(baseEpochMs), timeSlots = slots)
}

/**
 * timeSlotCount uses %s, which String.format fills with the slot count as text.
 */
internal fun previewTexts() = TimeSlotPickerTexts(
    screenTitle = "Schedule an appointment",
    startSelectionButton = "Select a time",
    closeButtonContentDescription = "Close",
    submitButtonLabel = "Send",
    submitButtonContentDescription = "Send",
    noSlotsAvailableTitle = "No slots",
    noSlotsAvailableButton = "Return",
    showMoreButton = "Show more",
    showLessButton = "Show less",
    timeSlotCount = "%s slots",
    slotsSectionTitle = "Appointments"
)
