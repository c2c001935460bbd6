package com.daldario.cloud.ui.viewholder.timeslotpicker

import com.daldario.cloud.integration.messenger.timeslot.TimeSlot

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Time slots grouped by local calendar day.
 *
 * @property day The start of the day in the applied [TimeZone].
 * @property timeSlots The slots that fall on [day], in their source order.
 */
data class TimeSlotGroup(
    val day: Date,
    val timeSlots: List<TimeSlot>
)

/**
 * Groups time slots by local calendar day (start of day) in the given [timeZone].
 * Slots with [TimeSlot.timeEpochMillis] null are omitted. Groups are ordered by day ascending;
 * within each day, time slots preserve their order from the source list.
 */
fun List<TimeSlot>.groupByLocalDay(timeZone: TimeZone = TimeZone.getDefault()): List<TimeSlotGroup> {
    if (isEmpty()) return emptyList()
    val byDay = mutableMapOf<Long, MutableList<TimeSlot>>()
    for (slot in this) {
        val epoch = slot.timeEpochMillis ?: continue
        val dayStart = startOfDayMillis(epoch, timeZone)
        // Slots are appended as they are met, so each day keeps the source order of its slots.
        byDay.getOrPut(dayStart) { mutableListOf() }.add(slot)
    }
    /**
     * Keys are day-start millis, so sorting the keys orders groups chronologically. toList copies
     * each day's list so later changes to byDay don't reach the groups.
     */
    return byDay.toSortedMap().map { (dayMillis, slots) ->
        TimeSlotGroup(
            day = Date(dayMillis),
            timeSlots = slots.toList()
        )
    }
}

/**
 * Truncates to local midnight in timeZone, e.g. 14:30 on 15 Jan becomes 00:00 on 15 Jan in that
 * zone.
 */
private fun startOfDayMillis(epochMillis: Long, timeZone: TimeZone): Long {
    val cal = Calendar.getInstance(timeZone)
    cal.timeInMillis = epochMillis
    cal.set(Calendar.HOUR_OF_DAY, 0)
    cal.set(Calendar.MINUTE, 0)
    cal.set(Calendar.SECOND, 0)
    cal.set(Calendar.MILLISECOND, 0)
    return cal.timeInMillis
}
