/*
 * Tracks one chosen time slot across the groups as Compose snapshot state, so anything reading the
 * selection or the submit flag recomposes when select updates both indices. selectedSlot resolves
 * the index pair against groups on each read and yields null if either index is unset or out of
 * range.
 */
package com.daldario.cloud.ui.viewholder.timeslotpicker

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.daldario.cloud.integration.messenger.timeslot.TimeSlot

@Stable
class TimeSlotPickerListState(
    val groups: List<TimeSlotGroup>,
) {
    var selectedGroupIndex: Int? by mutableStateOf(null)
        private set

    var selectedSlotIndex: Int? by mutableStateOf(null)
        private set

    val selectedSlot: TimeSlot?
        get() =
            selectedGroupIndex?.let { g ->
                selectedSlotIndex?.let { s -> groups.getOrNull(g)?.timeSlots?.getOrNull(s) }
            }

    val isSubmitEnabled: Boolean
        get() = selectedSlot != null

    /**
     * Sets both indices without bounds checks, so an out-of-range pair makes isSelected true while
     * selectedSlot stays null.
     */
    fun select(
        groupIndex: Int,
        slotIndex: Int,
    ) {
        selectedGroupIndex = groupIndex
        selectedSlotIndex = slotIndex
    }

    fun isSelected(
        groupIndex: Int,
        slotIndex: Int,
    ): Boolean = selectedGroupIndex == groupIndex && selectedSlotIndex == slotIndex
}
