/*
 * Keeps an ArrayList that, after each mutating call, stores the action name and the index or index
 * range it touched in lastActionRecord, or null when a call changed nothing or was rejected. An
 * optional insertionPredicate filters the two add methods. Bulk and value-based calls delegate to
 * the index-based forms where possible, so the record describes only the latest call.
 * RecordListLiveData reads this record after each change and then resets it.
 */
package com.daldario.cloud.ui.utils

import java.util.ArrayList

/**
 * An extension of [ArrayList] that will mark every change to the data set.
 * When [lastActionRecord] returns a record, it holds the action made and the range of
 * indices it affected.
 * If it returns null, it means that no changes were recorded.
 */
open class RecordList<T> : ArrayList<T>, RecordDataStorage<IntRange> {

    /**
     * Return the record of the last change made to this list.
     */
    override var lastActionRecord: ActionRecord<IntRange>? = null

    /**
     * When set, both add methods call it first; a false result skips the element and clears the
     * record, while addAll does not consult it.
     */
    var insertionPredicate:((T)->Boolean)? = null

    constructor(): super()
    /**
     * A non-empty collection leaves a put record spanning 0 until its size; null yields an empty
     * list.
     */
    constructor(items: Collection<T>?):  this() {
        items?.let { addAll(it) }
    }

    override fun add(index: Int, element: T) {
        insertionPredicate?.let { predicate ->
            if (!predicate(element)) {
                lastActionRecord = null
                return
            }
        }
        val prevSize = size

        super.add(index, element)
        if (size > prevSize) {
            lastActionRecord = RangeAction("put", index)
        }
    }

    override fun add(element: T): Boolean {
        insertionPredicate?.let { predicate ->
            if (!predicate(element)) {
                lastActionRecord = null
                return false
            }
        }
        val addResult = super.add(element)

        if (addResult) {
            // The appended element sits at the new last index, e.g. a list of 3 records put at 3.
            lastActionRecord = RangeAction("put", size - 1)
        }
        return addResult
    }

    override fun addAll(elements: Collection<T>): Boolean {
        return addAll(size, elements)
    }

    override fun addAll(index: Int, elements: Collection<T>): Boolean {
        val addResult = super.addAll(index, elements)
        lastActionRecord = if (addResult) {
            // End-exclusive range: inserting 2 items at index 3 records put 3 until 5, covering
            // indices 3 and 4.
            RangeAction("put" to (index until index + elements.size))
        } else {
            null
        }
        return  addResult
    }

    override fun remove(element: T): Boolean {
        val index = indexOf(element)
        // Only the first match is removed, and removeAt writes the remove record with its index.
        if (index > -1) {
            removeAt(index)
            return true
        }
        lastActionRecord = null
        return false
    }


    override fun removeAll(elements: Collection<T>): Boolean {
        // A single-element collection goes through remove so the record carries a concrete index
        // instead of -1.
        if (elements.size == 1) {
            return remove(elements.first())
        }
        // -1 stands for positions that may be scattered; the record is written before the call,
        // whatever its outcome.
        lastActionRecord = RangeAction("remove", -1)
        return super.removeAll(elements.toSet())
    }

    override fun removeAt(index: Int): T {
        lastActionRecord = RangeAction("remove", index)
        return super.removeAt(index)
    }

    public override fun removeRange(fromIndex: Int, toIndex: Int) {
        // Recorded end-exclusive, fromIndex until toIndex.
        lastActionRecord = RangeAction("remove" to (fromIndex until toIndex))
        super.removeRange(fromIndex, toIndex)
    }

    fun dropLast(n: Int) {
        // Clamps n into 0..size: with 5 items, n=8 becomes 5 and n=-2 becomes 0.
        val adjustedDropValue = if (n > size) {
            size
        } else if (n < 0) {
            0
        } else {
            n
        }

        if (adjustedDropValue == 0) {
            lastActionRecord = null
            return
        }

        /**
         * Equivalent as removeRange(size - adjustedDropValue, size), but this removeRange keeps
         * the ActionRecord range.
         */
        val fromIndex = size - adjustedDropValue
        // Inclusive end: dropping 2 of 5 items records remove 3..4, then removes 3 until 5.
        val toIndex = size - 1
        lastActionRecord = RangeAction("remove" to IntRange(fromIndex, toIndex))
        super.removeRange(fromIndex, size)
    }

    override fun clear() {
        // -1 stands for the whole list rather than one index.
        lastActionRecord = RangeAction("clear", -1)
        super.clear()
    }

    /**
     * Returns null instead of throwing for indices outside 0 until size.
     */
    fun getAt(index: Int): T? {
        return if (index in indices) {
            this[index]
        } else {
            null
        }
    }

    override fun set(index: Int, element: T): T {
        lastActionRecord = RangeAction("update", index)
        return super.set(index, element)
    }
}
