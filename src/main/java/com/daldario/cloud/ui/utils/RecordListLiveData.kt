/*
 * Wraps a RecordList in LiveData and offers list-style edits that change the held list in place,
 * then reassign it as the value so observers get one notification per effective change. Adds and
 * sets create a new RecordList when none is held, while removals do nothing without one. setValue
 * logs the list's last action record, dispatches, then nulls the record, so observers that need it
 * must read it while being notified.
 */
package com.daldario.cloud.ui.utils

import android.util.Log
import androidx.lifecycle.LiveData

open class RecordListLiveData<T> : LiveData<RecordList<T>> {

    /**
     * Used only as a suffix of the log tag; empty with the no-argument constructor.
     */
    private var id = ""

    constructor() : super() {}
    constructor(id: String): this() {

        this.id = id
    }

    /**
     * Same object as the LiveData value, so edits made directly on it are not dispatched until
     * value is set again.
     */
    val currentList: RecordList<T>?
        get() = super.getValue()

    val size: Int
        get() = if(currentList != null){
            (currentList as RecordList<T>).size
        } else { 0 }

    fun add(index: Int, element: T) {
        // The new list becomes the value only if the insert took effect; an element rejected by
        // insertionPredicate leaves a null value null.
        val list = currentList ?: RecordList()
        val prevSize = list.size
        list.add(index, element)
        if (list.size > prevSize) {
            value = list
        }
    }

    operator fun set(index: Int, element: T) {
        val list = currentList ?: RecordList()
        // Notifies only when the replaced element was non-null.
        if (list.set(index, element) != null) {
            value = list
        }
    }

    fun add(element: T) {
        // Appends at the current size, or index 0 when no list exists.
        add(currentList?.size ?: 0, element)
    }

    fun remove(element: T) {
        currentList?.let {
            if (it.remove(element)) {
                value = it
            }
        }
    }

    fun removeAt(index: Int) {
        currentList?.let {
            it.removeAt(index)
            value = it
        }
    }

    fun removeRange(start: Int, end: Int) {
        currentList?.let {
            it.removeRange(start, end)
            value = it
        }
    }

    fun removeAll(elements: Collection<T>) {
        currentList?.let {
            val prevSize = it.size
            // Size comparison decides notification, because RecordList.removeAll writes its record
            // before knowing whether anything matched.
            it.removeAll(elements)
            if (it.size < prevSize) {
                value = it
            }
        }
    }

    fun removeLast(count: Int) {
        val oldData = currentList ?: return
        val prevSize = oldData.size
        // dropLast clamps the count, so zero or negative leaves the size unchanged and nothing is
        // dispatched.
        oldData.dropLast(count)
        if (oldData.size < prevSize) {
            value = oldData
        }
    }

    /**
     * Add whole range of items to the current list contained in the livedata. This will trigger
     * only *one* notification within the livedata.
     */
    fun addAll(start: Int, elements: Collection<T>) {
        val list = currentList ?: RecordList()
        if (list.addAll(start, elements)) {
            value = list
        }
    }

    /**
     * This method is equivalent to addAll(size, elements); if an empty list is passed,
     * the livedata will not trigger a notification.
     */
    fun addAll(elements: Collection<T>) {
        addAll(currentList?.size ?: 0, elements)
    }

    fun clear() {
        currentList?.let {
            // Notifies even when the list was already empty.
            it.clear()
            value = it
        }
    }

    public final override fun setValue(value: RecordList<T>?) {
        Log.d("RecordLiveData::$id", "RecordList change: ${value?.lastActionRecord}")
        super.setValue(value)
        // Resetting after dispatch keeps a stale record from reaching observers notified later.
        value?.lastActionRecord = null
    }
}
