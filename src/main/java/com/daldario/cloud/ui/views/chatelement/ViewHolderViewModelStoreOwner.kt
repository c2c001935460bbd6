package com.daldario.cloud.ui.views.chatelement

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

// Gives a view holder its own ViewModelStore, so that its view models are scoped to it.
internal class ViewHolderViewModelStoreOwner : ViewModelStoreOwner {

    /**
     * Created once per owner; every read of viewModelStore returns this same instance.
     */
    private val _viewModelStore = ViewModelStore()

    override val viewModelStore: ViewModelStore
        get() = _viewModelStore
}
