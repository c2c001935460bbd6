/*
 * Extends the chat repository contract with a replaceable live list and bulk removal from the end.
 * DummyAdapter forwards most edits straight to its RecordListLiveData; members it does not
 * override keep the interface's no-op or null defaults.
 */
package com.daldario.cloud.ui.adapter

import com.daldario.cloud.ui.structure.elements.ChatElement
import com.daldario.cloud.ui.utils.RecordList
import com.daldario.cloud.ui.utils.RecordListLiveData
import com.daldario.cloud.ui.utils.lazyM

interface ChatRepositoryAdapter : ChatRepository {
    override var liveChatData: RecordListLiveData<ChatElement>

    fun removeLast(count: Int) = Unit

    /**
     * Creates its own RecordListLiveData when none is passed in.
     */
    class DummyAdapter(override var liveChatData: RecordListLiveData<ChatElement> = RecordListLiveData()) : ChatRepositoryAdapter {
        /**
         * Lazily resolves to the adapter itself.
         */
        override var repositoryAdapter: ChatRepositoryAdapter by lazyM { this }

        override fun getAt(index: Int): ChatElement? {
            return liveChatData.value?.getAt(index)
        }

        override fun removeAt(index: Int, predicate: ((chatElement: ChatElement?) -> Boolean)?) {
            liveChatData.removeAt(index)
        }

        override fun remove(element: ChatElement) {
            liveChatData.remove(element)
        }

        override fun removeAll(elements: Collection<ChatElement>) {
            liveChatData.removeAll(elements)
        }

        override fun removeLast(count: Int) {
            liveChatData.removeLast(count)
        }

        override fun add(index: Int, chatElement: ChatElement) {
            liveChatData.add(index, chatElement)
        }

        override fun addAll(elements: List<ChatElement>) {
            liveChatData.addAll(elements)
        }

        override fun addAll(index: Int, elements: List<ChatElement>) {
            liveChatData.addAll(index, elements)
        }

        /**
         * A null element leaves the list untouched and returns false, so set(0, null) gives false;
         * otherwise the element is stored at index and true is returned.
         */
        override fun set(index: Int, sElement: ChatElement?): Boolean = sElement?.let {
            liveChatData.set(index, it)
            true
        } ?: false

        /**
         * Swaps in a whole new RecordList built from elements with a single setValue.
         */
        override fun refresh(elements: List<ChatElement>) {
            liveChatData.setValue(RecordList(elements))
        }
    }
}
