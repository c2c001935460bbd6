/*
 * Holds the chat element list in a RecordListLiveData and routes every change through the current
 * ChatRepositoryAdapter, while reads go straight to that live data. Additions pass through
 * addPredicate first, and index-based writes are checked against the current list bounds. Swapping
 * the adapter hands it the same live data, so reads and writes always target one list.
 */
package com.daldario.cloud.ui.adapter

import android.util.Log

import com.daldario.cloud.ui.structure.elements.ChatElement
import com.daldario.cloud.ui.structure.elements.findIndexedElement
import com.daldario.cloud.ui.structure.elements.findIndexedLastElement
import com.daldario.cloud.ui.utils.RecordList
import com.daldario.cloud.ui.utils.RecordListLiveData

internal class ChatElementRepository : ChatRepository {

    private val logTag = "ChatElementRepository"
    override val liveChatData = RecordListLiveData<ChatElement>(logTag)

    override var repositoryAdapter: ChatRepositoryAdapter = ChatRepositoryAdapter.DummyAdapter(liveChatData)
    set(value) {
        field = value
        field.liveChatData = liveChatData
    }
    override var loadPrecedingChatData: () -> Unit = { }

    // Non-removable elements are only added when no element with the same id is already present.
    var addPredicate: (ChatElement) -> Boolean = {
        it.isRemovable() || chatData().reversed().indexOfFirst { item -> item.id == it.id } == -1
    }

    /**
     * Falls back to an empty RecordList while the live data holds no value, so count is 0 and
     * every index check reports out of range.
     */
    private fun chatData(): RecordList<ChatElement> = liveChatData.value ?: RecordList()

    fun count(): Int = chatData().size

    override fun getAt(index: Int): ChatElement? = chatData().getAt(index)

    @Synchronized
    override fun removeAt(index: Int, predicate: ((ChatElement?) -> Boolean)?) {
        // Proceeds only for an index inside the current list. The element there must exist and,
        // when a predicate is given, satisfy it before the adapter removes it.
        chatData().indices.contains(index).takeIf { it }?.run { index }?.run {
            val at = getAt(this)
            if (at != null && (predicate == null || predicate(at))) {
                repositoryAdapter.removeAt(this)
                Log.d(logTag, "item removed on ${index}")
            }
        }
    }

    override fun remove(element: ChatElement) = repositoryAdapter.remove(element)

    override fun remove(id: String) {
        chatData().findIndexedLastElement(id)?.let {
            repositoryAdapter.removeAt(it.first)
        }
    }

    override fun add(chatElement: ChatElement) {
        if (!addPredicate(chatElement)) return
        val pos = chatData().size.also { Log.d(logTag, "inserting element on ${it}") }

        repositoryAdapter.add(pos, chatElement)
    }

    override fun add(index: Int, chatElement: ChatElement) {
        if (addPredicate(chatElement)) {
            // An index outside the list appends instead, e.g. with 3 elements index 7 inserts at
            // 3.
            chatData().indices.contains(index).run { if (this) index else chatData().size }.run {
                repositoryAdapter.add(this, chatElement)
            }
        }
    }

    override fun addAll(elements: List<ChatElement>) = repositoryAdapter.addAll(elements.filter(addPredicate))

    override fun addAll(index: Int, elements: List<ChatElement>) = repositoryAdapter.addAll(index, elements.filter(addPredicate))

    override fun find(predicate: ((ChatElement) -> Boolean)?): Pair<Int, ChatElement>? = predicate?.let { pred ->
        chatData().findIndexedElement { pred(it) }
    }

    override fun findLast(predicate: ((ChatElement) -> Boolean)?): Pair<Int, ChatElement>? = predicate?.let { pred ->
        chatData().findIndexedLastElement { pred(it) }
    }

    /**
     * A null sElement rewrites the found element at its own index. The result is true whenever the
     * id is found, whatever the index-based set returns.
     */
    override fun set(id: String, sElement: ChatElement?): Boolean =
        find { it.id == id }?.let { foundElement ->
            (sElement ?: foundElement.second).let {
                Log.e("ChatFragment", "updateElement: element was found, activating set()")
                set(foundElement.first, it)
            }
            true
        } ?: run {
            Log.e("ChatFragment", "updateElement: element was not found")
            false
        }

    override fun set(index: Int, sElement: ChatElement?): Boolean = if (chatData().indices.contains(index)) {
        repositoryAdapter.set(index, sElement)
        true
    } else {
        false
    }

    override fun remove(predicate: (ChatElement) -> Boolean) = repositoryAdapter.removeAll(chatData().filter(predicate))

    override fun dropLastWhile(predicate: (ChatElement) -> Boolean) {
        val size = chatData().size
        // Counts from the index findIndexedElement returns to the end of the list, e.g. 5 elements
        // with a match at 2 removes the last 3. No match gives 0 and removes nothing.
        val drop = size - (chatData().findIndexedElement(predicate)?.first ?: chatData().size)
        repositoryAdapter.removeLast(drop)
    }

    override fun refresh(elements: List<ChatElement>) {
        repositoryAdapter.refresh(elements)
    }
}
