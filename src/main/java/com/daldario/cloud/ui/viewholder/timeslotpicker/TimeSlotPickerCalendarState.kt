package com.daldario.cloud.ui.viewholder.timeslotpicker

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

import com.daldario.cloud.integration.messenger.timeslot.TimeSlot

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * State holder for the time slot picker calendar UI.
 * Holds the available months, selected month/day indices, and the currently selected [TimeSlot].
 * When the user selects a different month, the day and slot selection reset to the first day of that month with no slot selected.
 */
@Stable
class TimeSlotPickerCalendarState(
    val groups: List<TimeSlotGroup>,
    private val timeZone: TimeZone = TimeZone.getDefault()
) {

    /** Distinct calendar months (start of month) from [groups], in ascending order. */
    val availableMonths: List<Date> = computeAvailableMonths(groups, timeZone)

    /**
     * Index into availableMonths. It starts at 0 even when there are no months, so reads go
     * through getOrNull.
     */
    var selectedMonthIndex by mutableStateOf(0)
        private set

    /**
     * Index into daysForSelectedMonth, not into groups.
     */
    var selectedDayIndex by mutableStateOf(0)
        private set

    var selectedSlot: TimeSlot? by mutableStateOf(null)
        private set

    /** Groups (days) that fall in the currently selected month. */
    private val daysForSelectedMonthState: State<List<TimeSlotGroup>> = derivedStateOf {
        // With no months, this yields no days instead of throwing.
        val monthDate = availableMonths.getOrNull(selectedMonthIndex) ?: return@derivedStateOf emptyList()
        groups.filter { it.day.sameMonth(monthDate, timeZone) }
    }
    val daysForSelectedMonth: List<TimeSlotGroup> get() = daysForSelectedMonthState.value

    /** The day currently selected (one of [daysForSelectedMonth]). */
    val selectedGroup: TimeSlotGroup?
        get() = daysForSelectedMonth.getOrNull(selectedDayIndex)

    /** Whether Submit can be enabled (a slot is selected). */
    val isSubmitEnabled: Boolean
        get() = selectedSlot != null

    fun selectMonth(index: Int) {
        // Reselecting the current month is a no-op, so the day and slot selections survive.
        // Out-of-range indices are ignored.
        if (index == selectedMonthIndex || index !in availableMonths.indices) return
        selectedMonthIndex = index
        selectedDayIndex = 0
        selectedSlot = null
    }

    fun selectDay(index: Int) {
        // Reselecting the current day keeps the chosen slot. Out-of-range indices are ignored.
        if (index == selectedDayIndex || index !in daysForSelectedMonth.indices) return
        selectedDayIndex = index
        selectedSlot = null
    }

    fun selectSlot(slot: TimeSlot) {
        selectedSlot = slot
    }

    /**
     * Compares by identity, so an equal slot from another list does not count as selected.
     */
    fun isSlotSelected(slot: TimeSlot): Boolean = selectedSlot === slot
}

/**
 * Creates and remembers a [TimeSlotPickerCalendarState] for the given [groups].
 * State is recreated when [groups] change.
 */
@Composable
fun rememberTimeSlotPickerCalendarState(groups: List<TimeSlotGroup>): TimeSlotPickerCalendarState {
    // Keyed on groups, so a new list resets the selection to the first month and day with no slot.
    // The default time zone applies.
    return remember(groups) { TimeSlotPickerCalendarState(groups) }
}

private fun computeAvailableMonths(groups: List<TimeSlotGroup>, timeZone: TimeZone): List<Date> {
    if (groups.isEmpty()) return emptyList()
    // The sorted set drops duplicates and orders ascending, e.g. days on 3 Jan, 9 Jan and 2 Feb
    // give two months.
    val monthMillis = groups.map { group ->
        startOfMonthMillis(group.day, timeZone)
    }.toSortedSet()
    return monthMillis.map { Date(it) }
}

private fun startOfMonthMillis(day: Date, timeZone: TimeZone): Long {
    val cal = Calendar.getInstance(timeZone)
    cal.time = day
    cal.set(Calendar.DAY_OF_MONTH, 1)
    cal.set(Calendar.HOUR_OF_DAY, 0)
    cal.set(Calendar.MINUTE, 0)
    cal.set(Calendar.SECOND, 0)
    cal.set(Calendar.MILLISECOND, 0)
    return cal.timeInMillis
}

/**
 * Years are compared too, so January of different years does not match.
 */
private fun Date.sameMonth(other: Date, timeZone: TimeZone): Boolean {
    val a = Calendar.getInstance(timeZone).apply { time = this@sameMonth }
    val b = Calendar.getInstance(timeZone).apply { time = other }
    return a.get(Calendar.MONTH) == b.get(Calendar.MONTH) && a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
}
