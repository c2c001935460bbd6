package com.daldario.cloud.ui.utils

/**
 * Hash map that records each put, remove or clear call, with the key involved, as its last action.
 */
class RecordHashMap<K, V> : HashMap<K, V>(), RecordDataStorage<K> {

    override var lastActionRecord: ActionRecord<K>? = null

    override fun put(key: K, value: V): V? {
        lastActionRecord = ActionRecord(RecordDataStorage.PutChange to key)
        return super.put(key, value)
    }

    override fun remove(key: K): V? {
        lastActionRecord = ActionRecord(RecordDataStorage.RemoveChange to key)
        return super.remove(key)
    }

    @Suppress("UNCHECKED_CAST")
    override fun clear() {
        // Clear has no key, so its record holds null as its value.
        lastActionRecord = ActionRecord(RecordDataStorage.ClearChange to (null as K))
        return super.clear()
    }
}
