package com.daldario.cloud.ui.utils

import android.os.Looper
import androidx.lifecycle.LiveData

class HashMapLiveData<K, V> : LiveData<RecordHashMap<K, V>>() {

    fun put(k: K, v: V) {
        val map = getValue() ?: RecordHashMap()
        map[k] = v
        setValue(map)
    }

    fun remove(key: K) {
        getValue()?.let {
            it.remove(key)
            setValue(it)
        }
    }

    fun clear() {
        getValue()?.let {
            it.clear()
            setValue(it)
        }
    }

    override fun getValue(): RecordHashMap<K, V>? = super.getValue()

    // Delivers the new value through postValue from other threads, so observers get it on the main
    // thread; postValue hands it back to setValue there.
    public override fun setValue(value: RecordHashMap<K, V>?) {
        if (Looper.myLooper() == Looper.getMainLooper()) super.setValue(value) else super.postValue(value)
    }
}
