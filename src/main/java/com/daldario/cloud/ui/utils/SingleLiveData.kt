/*
 * Delivers each non-null value to observers registered through observe once, then posts null so it
 * is not replayed.
 */
package com.daldario.cloud.ui.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class SingleLiveData<T> : MutableLiveData<T>() {

    override fun observe(owner: LifecycleOwner, observer: Observer<in T?>) {
        super.observe(owner) { t ->
            t?.let {
                observer.onChanged(it)
                postValue(null)
            }
        }
    }
}
