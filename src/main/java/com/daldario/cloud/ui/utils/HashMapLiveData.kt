package com.daldario.cloud.ui.utils

import androidx.lifecycle.LiveData

class HashMapLiveData<K, V> : LiveData<RecordHashMap<K, V>>() {

    // Map created by put and posted but not yet applied, so later puts add to the same map.
    private var pending: RecordHashMap<K, V>? = null

    fun put(k: K, v: V) {
        val map = getValue() ?: pending ?: RecordHashMap<K, V>().also { pending = it }
        map[k] = v
        postValue(map)
    }

    fun remove(key: K) {
        getValue()?.let {
            it.remove(key)
            postValue(it)
        }
    }

    fun clear() {
        getValue()?.let {
            it.clear()
            postValue(it)
        }
    }

    override fun getValue(): RecordHashMap<K, V>? = super.getValue()

    // put, remove and clear post their values, so observers get them on the main thread and quick
    // successive updates may arrive as one. The posted value arrives through this setter, so it
    // must set, not post again.
    public override fun setValue(value: RecordHashMap<K, V>?) {
        pending = null
        super.setValue(value)
    }
}
