/*
 * Keeps a chat list in live data with a datestamp header element before each day's messages. Each
 * public mutation runs on a copy of the current list through record, and onChanged reads that
 * copy's last action record, an action name with an index range, to replay the change on
 * liveChatData. The replay goes through addElements, removeElements and updateElement, which add,
 * keep or drop headers around the changed range. Header lookups read the current live list through
 * adaptedChat, so they see the state from before the replayed change.
 */
package com.daldario.cloud.ui.adapter

import android.util.Log

import com.daldario.cloud.ui.structure.elements.ChatElement
import com.daldario.cloud.ui.structure.elements.DatestampHeader
import com.daldario.cloud.ui.structure.elements.findIndexedLastElement
import com.daldario.cloud.ui.utils.RangeAction
import com.daldario.cloud.ui.utils.RecordList
import com.daldario.cloud.ui.utils.RecordListLiveData
import com.daldario.cloud.ui.utils.getDayStart
import com.daldario.cloud.ui.utils.isSameDay

import kotlin.math.min

/**
 * formatDatestamp turns a day-start timestamp into header text; the default prints the raw number.
 */
class DatestampRepositoryAdapter(
    var formatDatestamp: (timestamp: Long) -> String = { it.toString() },
    override var liveChatData: RecordListLiveData<ChatElement> = RecordListLiveData(
        "DatestampRepoAdapter"
    )
) : ChatRepositoryAdapter {
    private val datestampTag = "DatestampRepoAdapter"

    override var repositoryAdapter: ChatRepositoryAdapter = this

    // Read again on each access, giving a new empty RecordList when the live data holds no value.
    private val adaptedChat: RecordList<ChatElement>
        get() = liveChatData.value ?: RecordList()

    // Applies the block on a copy of the chat data, then adapts the recorded change to the live data.
    private fun <T> record(block: (RecordList<ChatElement>) -> T): T {
        val copy = RecordList<ChatElement>(liveChatData.value)
        val response = block(copy)
        onChanged(copy)
        return response
    }

    override fun removeAt(index: Int, predicate: ((ChatElement?) -> Boolean)?) {
        record {
            it.removeAt(index)
        }
    }

    override fun remove(element: ChatElement) {
        record {
            it.remove(element)
        }
    }

    override fun removeAll(elements: Collection<ChatElement>) {
        record {
            it.removeAll(elements)
        }
    }

    override fun removeLast(count: Int) {
        record {
            it.dropLast(count)
        }
    }

    override fun add(index: Int, chatElement: ChatElement) {
        record {
            it.add(index, chatElement)
        }
    }

    override fun addAll(elements: List<ChatElement>) {
        record {
            it.addAll(elements)
        }
    }

    override fun addAll(index: Int, elements: List<ChatElement>) {
        record {
            it.addAll(index, elements)
        }
    }

    // A null element leaves the copy unchanged and yields false.
    override operator fun set(index: Int, sElement: ChatElement?): Boolean =
        record {
            when {
                sElement != null -> {
                    it[index] = sElement
                    true
                }
                else -> false
            }
        }

    override fun refresh(elements: List<ChatElement>) {
        // Empties the live list in place first, so the following addAll starts from an empty copy.
        liveChatData.value?.clear()
        if (elements.isNotEmpty()) {
            addAll(elements)
        }
    }

    private fun onChanged(dataList: RecordList<ChatElement>?) {
        if (dataList == null) {
            return
        }
        val actionRecord = dataList.lastActionRecord ?: RangeAction("noChange", -1)
        val range = actionRecord.value as IntRange
        val indexStart = range.first
        val indexEnd = range.last
        Log.d(datestampTag, "onChanged: got change: $actionRecord, on range [$indexStart - $indexEnd] ")
        when (actionRecord.action) {
            "remove" -> {
                // A remove starting at -1 clears the live list and re-adds the whole copy from
                // index 0, which recreates its headers; any other start removes indices start to
                // end inclusive.
                when (indexStart) {
                    -1 -> {
                        liveChatData.value?.clear()
                        addElements(0, dataList)
                    }
                    else -> {
                        removeElements(indexStart, indexEnd)
                    }
                }
            }
            "update" -> {
                // Each element in the range is handled one by one at its absolute index,
                // indexStart plus its offset in the range.
                dataList.subList(indexStart, indexEnd + 1).forEachIndexed { index, element ->
                    updateElement(indexStart + index, element)
                }
            }
            "put" -> {
                // Only the inserted slice of the copy is passed on, and addElements adds any
                // headers it needs.
                addElements(indexStart, dataList.subList(indexStart, indexEnd + 1).toMutableList())
            }
            "clear" -> liveChatData.clear()
        }
    }

    private fun Map<Long, Int>.findHeader(date: Long): Int? = get(date)

    fun ChatElement.datestamp() = getDayStart(timestamp)

    // Inserts a datestamp header before the first element of each day that has no header yet.
    private fun MutableList<ChatElement>.addHeaders(offset: Int) {
        // Maps each header already in this batch from its timestamp to its index; hdAdditions
        // records the days given a new header in this pass. Example: batch [a1, a2, b1] on an
        // empty live list, with a1 and a2 on day A and b1 on day B, becomes [hA, a1, a2, hB, b1].
        val foundHeaders = mapIndexedNotNull { index, e ->
            if (e.isHeader()) {
                e.timestamp to index
            } else {
                null
            }
        }.toMap().toMutableMap()
        val hdAdditions = HashMap<Long, Int>()
        var idx = -1
        while (++idx < this.size) {
            // After a header is inserted at idx, the next step lands on the same element again,
            // which is skipped because its day is already in hdAdditions.
            val element = this[idx].takeIf { !it.isHeader() } ?: continue

            val datestamp = element.datestamp()
            if (hdAdditions.findHeader(datestamp) == null
                && foundHeaders.findHeader(datestamp) == null
            ) {
                // offset + idx is where the element will sit in the live list, so a same-day
                // header at or before that spot counts as existing and no new header is made.
                val header = findHeader(offset + idx, datestamp)?.also {
                    foundHeaders[datestamp] = it
                }
                if (header == null) {
                    val newHeader = createHeader(datestamp)
                    Log.d(
                        datestampTag,
                        "addHeaders: create header headers[${offset + idx}] = $datestamp adding to sub on $idx"
                    )
                    add(idx, newHeader)
                    hdAdditions[datestamp] = offset + idx
                }
            }
        }
    }

    // Returns the number of elements added, headers included, or 0 for null or empty input.
    private fun addElements(index: Int, elements: MutableList<ChatElement>?): Int {
        var addIndex = index
        if (elements.isNullOrEmpty()) {
            return 0
        }
        elements.addHeaders(addIndex)
        // Appending at the end or into an empty list needs no adjustment; otherwise the live
        // element now at addIndex and the position of its header decide where the batch goes.
        if (adaptedChat.isNotEmpty() && addIndex != adaptedChat.size) {
            val indexedElement = adaptedChat[addIndex]
            val indexedHeaderPos =
                if (indexedElement.isHeader()) addIndex
                else findHeader(addIndex, indexedElement.datestamp()) ?: 0
            val insertHeader = elements[0].takeIf { it.isHeader() }
            // At index 0, a batch that does not start with a header is shifted one place, past the
            // element at live position 0.
            if (index == 0 && insertHeader == null) {
                addIndex++
            } else if (index >= 1 && index < adaptedChat.size && insertHeader != null) {
                when {
                    // With a leading header, an insert right after the live element's header
                    // (distance 1) moves before that header. When the distance is larger, a header
                    // for the live element's day is appended so the elements after the batch keep
                    // one. Example: header at 3 and addIndex 4 gives 3, while addIndex 6 appends a
                    // header.
                    addIndex - indexedHeaderPos == 1 -> addIndex--
                    addIndex - indexedHeaderPos > 1 -> elements.add(
                        createHeader(indexedElement.datestamp())
                    )
                }
            }
        }
        liveChatData.addAll(addIndex, elements)
        return elements.size
    }

    // Returns null instead of throwing when start is outside 0..size, or when end is not within
    // size and above start.
    private fun <T> RecordList<T>.subListOrNull(start: Int, end: Int): List<T>? = when {
        start !in 0..size -> null
        end in 0..size && end > start -> subList(start, end)
        else -> null
    }

    // Finds the nearest header at or before index in the live list and keeps it only when it falls
    // on the same day as datestamp; otherwise returns null.
    private fun findHeader(index: Int, datestamp: Long): Int? = findNearestHeader(index)?.takeIf {
        isSameDay(datestamp, adaptedChat[it].timestamp)
    }

    // Searches only indices 0..position, clamped to the list size, and takes the first component
    // of the match for the last header.
    private fun findNearestHeader(position: Int) = adaptedChat
        .subListOrNull(0, min(adaptedChat.size, position + 1))
        ?.findIndexedLastElement { it.isHeader() }
        ?.first

    private fun ChatElement.isHeader() = elementType() == ChatElement.DatestampElement

    // start and end are inclusive live indices, and removeTo is kept exclusive. endHeader is the
    // header of the element just after the range, and startHeader is the header of the first
    // removed element.
    private fun removeElements(start: Int, end: Int) {
        val dataList = liveChatData.value ?: return
        var removeFrom = start
        var removeTo = end + 1
        val endHeader = when {
            end + 1 < dataList.size -> {
                findHeader(end + 1, dataList[end + 1].datestamp())
            }
            else -> null
        }
        val startHeader = findHeader(start, dataList[start].datestamp())
        when {
            // A single header on its own is never removed.
            startHeader == start && end == start -> {
                Log.w(
                    datestampTag,
                    "Remove operation can't be activated on a header element"
                )
                return
            }
            // When the range starts right after its own header and the element after the range has
            // another header or none, that day becomes empty, so its header is removed too.
            startHeader != null && startHeader == start - 1 && (endHeader == null || startHeader != endHeader)
            -> {
                removeFrom--
            }
        }
        if (endHeader != null) {
            when {
                // Example: live [hA, a1, hB, b1, b2], removing 1..3 gives endHeader 2 and
                // startHeader 0, so removeFrom is 0. removeRange(0, 2) leaves [hB, b1, b2],
                // removeTo becomes 2 and removeFrom 1, and the last removal leaves [hB, b2].
                endHeader in start..end -> {
                    liveChatData.removeRange(removeFrom, endHeader)
                    removeTo -= endHeader - removeFrom
                    removeFrom++
                }
                removeFrom > 1 -> {
                    val previousHeader =
                        findHeader(removeFrom - 1, dataList[removeFrom - 1].datestamp())
                    // When a different header before the range has the same timestamp as
                    // endHeader, the removal is extended by one element past the range.
                    if ((previousHeader == null || previousHeader != endHeader) && previousHeader?.let { dataList[it].timestamp == dataList[endHeader].timestamp } == true) {
                        removeTo++
                    }
                }
            }
        }
        liveChatData.removeRange(removeFrom, removeTo)
    }

    // A change of day goes through removeAt and add, which replay as remove and put and rebuild
    // the headers; a same-day change replaces the element in place.
    private fun updateElement(index: Int, element: ChatElement) {
        val refElement = adaptedChat[index]
        if (refElement.datestamp() != element.datestamp()) {
            removeAt(index)
            add(index, element)
        } else {
            liveChatData[index] = element
        }
    }

    private fun createHeader(timestamp: Long): DatestampHeader =
        formatDatestamp(timestamp).let {
            Log.d(datestampTag, "createHeader: create header for date: $it")
            DatestampHeader(timestamp, it)
        }
}
