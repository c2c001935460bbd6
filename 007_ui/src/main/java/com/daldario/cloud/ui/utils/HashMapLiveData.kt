package com.daldario.cloud.ui.utils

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

    // Delivers the new value through postValue
    public override fun setValue(value: RecordHashMap<K, V>?) {
        // Values are posted, so observers get them on the main thread and quick successive updates
        // may arrive as one.
        super.postValue(value)
    }
}
