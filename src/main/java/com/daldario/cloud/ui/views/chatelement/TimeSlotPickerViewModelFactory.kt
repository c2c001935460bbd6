/*
 * Supplies TimeSlotPickerViewModel through the ViewModelProvider.Factory contract and rejects
 * every other requested class with an exception.
 */
package com.daldario.cloud.ui.views.chatelement

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.daldario.cloud.core.utils.data.DataManager
import com.daldario.cloud.ui.viewholder.timeslotpicker.TimeSlotPickerViewModel

/**
 * Factory for creating [TimeSlotPickerViewModel] with dependencies.
 *
 * @param dataManager The data manager instance.
 */
internal class TimeSlotPickerViewModelFactory(
    val dataManager: DataManager = DataManager.instance
) : ViewModelProvider.Factory {
    /**
     * T is erased at runtime, so the cast is unchecked; the isAssignableFrom test below guarantees
     * it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Matches the picker class or any supertype of it, so requesting ViewModel itself also
        // yields a picker.
        if (modelClass.isAssignableFrom(TimeSlotPickerViewModel::class.java)) {
            return TimeSlotPickerViewModel(dataManager) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
