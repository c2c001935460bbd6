/*
 * Remembers one state per groups key; a changed groups list yields a fresh state with no
 * selection.
 */
@file:JvmName("TimeSlotPickerListStateKt")

package com.daldario.cloud.ui.viewholder.timeslotpicker

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberTimeSlotPickerListState(groups: List<TimeSlotGroup>): TimeSlotPickerListState = remember(groups) { TimeSlotPickerListState(groups) }
