/*
 * Builds TimeSlotConfirmationViewModel instances for the bubble view's viewModel call, handing
 * each the DataManager, which defaults to the shared instance.
 */
package com.daldario.cloud.ui.views.chatelement

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.daldario.cloud.core.utils.data.DataManager
import com.daldario.cloud.ui.viewholder.timeslotpicker.TimeSlotConfirmationViewModel

internal class TimeSlotConfirmationViewModelFactory(
    private val dataManager: DataManager = DataManager.instance
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // True when modelClass is the confirmation model or one of its supertypes, so the cast to
        // T holds.
        if (modelClass.isAssignableFrom(TimeSlotConfirmationViewModel::class.java)) {
            return TimeSlotConfirmationViewModel(dataManager) as T
        }
        // Any other requested class fails immediately instead of returning an unusable model.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
