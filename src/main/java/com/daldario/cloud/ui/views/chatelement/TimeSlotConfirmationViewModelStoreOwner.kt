/*
 * Gives each bubble view its own ViewModelStore, which the view clears on detach.
 */
package com.daldario.cloud.ui.views.chatelement

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class TimeSlotConfirmationViewModelStoreOwner : ViewModelStoreOwner {
    override val viewModelStore = ViewModelStore()
}
