/*
 * Declares the chat data contract UI code uses: an observable list of chat elements plus edits by
 * index, id or predicate. Nearly every member has a no-op or null default, so implementers
 * override only what they support.
 */
package com.daldario.cloud.ui.adapter

import com.daldario.cloud.ui.structure.elements.ChatElement
import com.daldario.cloud.ui.utils.RecordListLiveData

interface ChatRepository {
    val liveChatData: RecordListLiveData<ChatElement>

    /**
     * Falls back to an empty list while the live data holds no value yet.
     */
    val chatData: List<ChatElement>
        get() = liveChatData.value.orEmpty()

    var repositoryAdapter: ChatRepositoryAdapter

    /**
     * Unless overridden, the getter returns a new empty lambda and the setter discards its
     * argument.
     */
    var loadPrecedingChatData: () -> Unit
        get() = {}
        set(@Suppress("UNUSED_PARAMETER") value) {}

    fun removeAt(index: Int, predicate: ((chatElement: ChatElement?) -> Boolean)? = null) {}
    fun remove(id: String) {}
    fun remove(element: ChatElement) {}
    fun remove(predicate: ((element: ChatElement) -> Boolean)) {}
    fun removeAll(elements: Collection<ChatElement>) {}
    fun dropLastWhile(predicate: ((chatElement: ChatElement) -> Boolean)) {}

    fun add(chatElement: ChatElement) {}
    fun add(index: Int, chatElement: ChatElement) {}
    fun addAll(elements: List<ChatElement>) {}
    fun addAll(index: Int, elements: List<ChatElement>) {}

    fun getAt(index: Int): ChatElement? = null
    /**
     * Takes the element half of find's (index, element) pair; with the default find this returns
     * null.
     */
    fun getElement(id: String): ChatElement? = find { element -> element.id == id }?.second

    /**
     * Replace an existing [chatElement][ChatElement] with given [id]
     *
     * @return true if record with given id is found and was updated
     */
    fun set(id: String, sElement: ChatElement?): Boolean = false
    fun set(index: Int, sElement: ChatElement?): Boolean = false

    fun find(predicate: ((chatElement: ChatElement) -> Boolean)? = null): Pair<Int, ChatElement>? = null
    fun findLast(predicate: ((chatElement: ChatElement) -> Boolean)? = null): Pair<Int, ChatElement>? = null
    fun clear() = liveChatData.clear()
    fun refresh(elements: List<ChatElement>) = Unit
    /**
     * Empties the live list first, then resets the preceding-data callback.
     */
    fun destruct() {
        clear()
        @Suppress("UNUSED_VALUE")
        loadPrecedingChatData = {}
    }
    class DummyRepository : ChatRepository {
        override var repositoryAdapter: ChatRepositoryAdapter = ChatRepositoryAdapter.DummyAdapter()

        /**
         * Read through the adapter on each access, so assigning another repositoryAdapter changes
         * the data exposed.
         */
        override val liveChatData: RecordListLiveData<ChatElement>
            get() = repositoryAdapter.liveChatData
    }


}
