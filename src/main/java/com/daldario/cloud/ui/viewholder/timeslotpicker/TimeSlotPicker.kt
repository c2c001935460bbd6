package com.daldario.cloud.ui.viewholder.timeslotpicker

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import com.daldario.cloud.integration.messenger.timeslot.TimeSlot
import com.daldario.cloud.ui.theme.MobileMessengerTheme

/**
 * Renders the slot picker inside a dialog skeleton. It groups slots by local day, picks a list or
 * calendar body from the number of days, and enables submit only when a slot is selected.
 * Submitting passes the slot and its long formatted date-time to onSubmit.
 */
@Composable
internal fun TimeSlotPicker(
    texts: TimeSlotPickerTexts,
    colors: PickerScreenSkeletonColors,
    timeSlots: List<TimeSlot>,
    onClose: () -> Unit,
    onSubmit: (TimeSlot, String) -> Unit,
    modifier: Modifier = Modifier,
    bottomBarBackgroundColor: Color = Color.White,
    styles: TimeSlotPickerStyles = remember(colors.buttonBackground, colors.titleText) {
        TimeSlotPickerStyles.fromBrandColor(
            brandColor = colors.buttonBackground,
            onBrandColor = colors.titleText,
        )
    },
) {
    val hasAvailableTimeSlots = timeSlots.isNotEmpty()
    // Keyed on the list instance, so regrouping happens only when a different timeSlots list is
    // passed, not on every recomposition.
    val groups = remember(timeSlots) { timeSlots.groupByLocalDay() }
    // Few days fit in a plain list; more days switch to the calendar view.
    val useListView = groups.size <= LIST_VIEW_MAX_DAYS
    // Both states are created on every composition, even though only one body is shown.
    val listState = rememberTimeSlotPickerListState(groups)
    val calendarState = rememberTimeSlotPickerCalendarState(groups)
    // The selection is read from the active view's state, so a pick made in the hidden view never
    // enables submit.
    val selectedSlot = if (useListView) listState.selectedSlot else calendarState.selectedSlot
    // An empty list disables submit even if a state still reports a selection.
    val submitEnabled = hasAvailableTimeSlots && selectedSlot != null
    PickerScreenSkeleton(
        title = texts.screenTitle,
        colors = colors,
        submitEnabled = submitEnabled,
        onClose = onClose,
        onSubmit = remember(selectedSlot, onSubmit) {
            {
                // Keying the remembered lambda on selectedSlot makes it submit the current pick;
                // with no selection it does nothing.
                selectedSlot?.let { slot -> onSubmit(slot, slot.toLongFormattedDateTime()) }
            }
        },
        modifier = modifier,
        useWindowDialog = true,
        showBottomBar = true,
        bottomBarBackgroundColor = bottomBarBackgroundColor,
        closeButtonContentDescription = texts.closeButtonContentDescription,
        submitButtonLabel = texts.submitButtonLabel,
        submitButtonContentDescription = texts.submitButtonContentDescription,
    ) {
        // Branch order matters: with no slots, groups is empty and useListView is true, so the
        // empty check must come first.
        when {
            !hasAvailableTimeSlots -> TimeSlotPickerEmptyContent(
                colors = colors,
                title = texts.noSlotsAvailableTitle,
                returnToChatButtonLabel = texts.noSlotsAvailableButton,
                onNavigateBack = onClose,
            )

            useListView -> TimeSlotPickerListContent(
                state = listState,
                texts = texts,
                styles = styles,
            )

            else -> TimeSlotPickerCalendarContent(
                state = calendarState,
                texts = texts,
                styles = styles,
            )
        }
    }
}

/**
 * Inclusive bound, so four day groups still use the list, while five or more switch to the
 * calendar.
 */
const val LIST_VIEW_MAX_DAYS: Int = 4

/**
 * Exercises the empty branch, where submit stays disabled and the back button calls onClose.
 */
@Preview(name = "Picker – no slots", showBackground = true, widthDp = 360, heightDp = 640)
@Composable
private fun TimeSlotPickerPreview_EmptySlots() {
    MobileMessengerTheme {
        TimeSlotPicker(
            colors = previewPickerColors(),
            texts = previewPickerTexts(),
            timeSlots = emptyList(),
            onClose = {},
            onSubmit = { _, _ -> },
        )
    }
}

/**
 * One slot yields one day group, so this shows the list view.
 */
@Preview(
    name = "Picker – slots placeholder",
    showBackground = true,
    widthDp = 360,
    heightDp = 640,
)
@Composable
private fun TimeSlotPickerPreview_WithSlots() {
    MobileMessengerTheme {
        TimeSlotPicker(
            colors = previewPickerColors(),
            texts = previewPickerTexts(),
            timeSlots = listOf(
                TimeSlot(timeEpochMillis = 1_773_819_600_000L, payload = "1"),
            ),
            onClose = {},
            onSubmit = { _, _ -> },
        )
    }
}

@Preview(name = "Picker – calendar view (>4 days)", showBackground = true, widthDp = 360, heightDp = 640)
@Composable
private fun TimeSlotPickerPreview_CalendarView() {
    val baseEpoch = 1_700_000_000_000L
    val dayMillis = 24L * 60 * 60 * 1000L
    // Six offsets 24 hours apart, each with four slots 30 minutes apart, always fall on at least
    // six different local days. That exceeds LIST_VIEW_MAX_DAYS, so the calendar view is shown.
    val slots = (0 until 6).flatMap { dayOffset ->
        (0 until 4).map { slot ->
            TimeSlot(
                timeEpochMillis = baseEpoch + dayOffset * dayMillis + slot * 30L * 60 * 1000L,
                payload = "slot-$dayOffset-$slot",
            )
        }
    }
    MobileMessengerTheme {
        TimeSlotPicker(
            colors = previewPickerColors(),
            texts = previewPickerTexts(),
            timeSlots = slots,
            onClose = {},
            onSubmit = { _, _ -> },
        )
    }
}

/**
 * The arguments are positional, so their order must match the constructor's parameter order.
 */
private fun previewPickerColors() = PickerScreenSkeletonColors(
    Color(0xFF018786),
    Color.White,
    Color(0xFF018786),
)

/**
 * The arguments are positional, so reordering TimeSlotPickerTexts parameters would silently swap
 * these preview labels.
 */
private fun previewPickerTexts() = TimeSlotPickerTexts(
    "Schedule an appointment",
    "Select a time",
    "Close",
    "Send",
    "Send",
    "No time slots are currently available.",
    "Return to chat",
    "Show more",
    "Show less",
    "%s slots",
    "Appointments",
)
