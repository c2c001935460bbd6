package com.daldario.cloud.ui.structure.elements

import kotlin.math.abs

/**
 * Partitions a list of [ChatElement] into groups of adjacent-index arrays.
 *
 * A group boundary is added between consecutive groupable elements when:
 * - More than 2 minutes separate their timestamps
 * - Their participant info differs, unless both are outgoing ([LocalChatElement]) messages
 */
internal object GroupDivider {

    /**
     * 2 × 60 × 1000 = 120000 ms. A gap of exactly 120000 ms does not split a group.
     */
    private const val GROUP_TIMEOUT_MS = 2L * 60L * 1_000L

    private val nonGroupableTypes = setOf(
        ChatElement.SystemMessageElement,
        ChatElement.DividedSystemMessageElement,
        ChatElement.DatestampElement,
        ChatElement.UndefinedElement,
    )

    /**
     * @param chatElements All elements in the chat (non-filtered)
     * @return List of adjacent-index lists. Non-groupable indices are excluded entirely.
     */
    fun divide(chatElements: List<ChatElement>): List<List<Int>> {
        val groups = mutableListOf<List<Int>>()
        var currentGroup = mutableListOf<Int>()
        // Non-groupable elements are skipped without closing the current group. Messages on either
        // side of a datestamp can therefore share one group.
        var lastGroupableElement: ChatElement? = null

        chatElements.forEachIndexed { index, currentElement ->
            if (!isGroupable(currentElement)) return@forEachIndexed

            if (lastGroupableElement != null) {
                // The var is captured by the lambda, so it cannot be smart-cast; the null check
                // just above covers the !!.
                val shouldSeparate = shouldSeparate(lastGroupableElement!!, currentElement)
                if (shouldSeparate) {
                    groups.add(currentGroup)
                    currentGroup = mutableListOf()
                }
            }

            currentGroup.add(index)
            lastGroupableElement = currentElement
        }

        // An input with no groupable elements yields an empty list rather than one empty group.
        if (currentGroup.isNotEmpty()) {
            groups.add(currentGroup)
        }

        return groups
    }

    internal fun isGroupable(element: ChatElement): Boolean = element.elementType() !in nonGroupableTypes

    internal fun shouldSeparate(previous: ChatElement, current: ChatElement): Boolean {
        // abs makes the gap independent of order, so out-of-order timestamps are judged by
        // distance only.
        val timeDiffMs = abs(current.timestamp - previous.timestamp)
        val isTimeExceeded = timeDiffMs > GROUP_TIMEOUT_MS

        val isLocalMessage = previous is LocalChatElement && current is LocalChatElement
        // Two local messages stay together whatever their participant info. Otherwise any
        // inequality of participant info splits the group, not just a name change.
        val isNameChanged = !isLocalMessage &&
            previous.participantInfo != current.participantInfo

        return isTimeExceeded || isNameChanged
    }
}
