/*
 * Each instance holds one ViewModelStore, created at construction, scoping view models obtained
 * through it to that instance.
 */
package com.daldario.cloud.ui.views.chatelement

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class TimeSlotPickerViewModelStoreOwner : ViewModelStoreOwner {

    private val _viewModelStore = ViewModelStore()

    override val viewModelStore: ViewModelStore
        get() = _viewModelStore
}
