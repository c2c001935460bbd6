/*
 * Gives access to a ViewModelProvider paired with its lifecycle owner, or null, and to a typed
 * view model lookup.
 */
package com.daldario.cloud.ui.structure.handlers

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

interface ViewModelSupplier {
    val viewModelProvider: Pair<ViewModelProvider, LifecycleOwner>?

    fun <T : ViewModel> getViewModel(viewModelType: Class<T>): T?
}
