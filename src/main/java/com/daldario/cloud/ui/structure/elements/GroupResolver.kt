package com.daldario.cloud.ui.structure.elements

import kotlin.collections.lastIndex

/**
 * Resolves group positions and display info for chat elements.
 *
 * Optimizes by only recalculating from the last group when
 * elements are added to the end.
 */
internal class GroupResolver(
    private val divider: GroupDivider = GroupDivider,
    private val assigner: GroupAssigner = GroupAssigner,
    private val computer: DisplayInfoComputer = DisplayInfoComputer
) {

    /** Index of the last group's first element. Used for optimized end-insertions. */
    var lastGroupStart: Int = 0
        private set

    /** Index of the first group's last element. */
    var firstGroupEnd: Int = 0
        private set

    /**
     * Resolves chat elements, only from the last group when an element was put at the end.
     *
     * @param chatElements The current list of chat elements
     * @param humanizeEnabled Name grouping configuration
     * @param action The change action ("put" when elements were added)
     * @param endIndex The last affected index
     */
    fun resolve(
        chatElements: List<ChatElement>,
        humanizeEnabled: Boolean,
        action: String,
        endIndex: Int
    ) {
        // Only a "put" ending at the last index counts as an end insert; any other action or index
        // triggers a full pass.
        val isEndInsert = action == "put" && endIndex == chatElements.size - 1

        if (isEndInsert) {
            resolveLatest(chatElements, humanizeEnabled)
        } else {
            resolveAll(chatElements, humanizeEnabled)
        }
    }

    /** Resolves all chat elements from the beginning. */
    fun resolveAll(chatElements: List<ChatElement>, humanizeEnabled: Boolean) {
        resolveFrom(chatElements, humanizeEnabled, fromIndex = 0)
    }

    /** Resolves only from last group forward (optimization for end additions). */
    private fun resolveLatest(chatElements: List<ChatElement>, humanizeEnabled: Boolean) {
        // Re-divides from the previous last group, so a new tail element can still join that
        // group.
        resolveFrom(chatElements, humanizeEnabled, fromIndex = lastGroupStart)
    }

    /** Core resolution from a given index. */
    private fun resolveFrom(
        chatElements: List<ChatElement>,
        humanizeEnabled: Boolean,
        fromIndex: Int
    ) {
        if (chatElements.isEmpty()) {
            lastGroupStart = 0
            return
        }

        // Clamps a stale start, e.g. lastGroupStart 9 on a list now of 5 gives 4; the empty check
        // above keeps lastIndex from being -1.
        val start = fromIndex.coerceIn(0, chatElements.lastIndex)
        val slice = chatElements.subList(start, chatElements.size)

        // Step 1: Divide into groups
        val groups = divider.divide(slice)

        // Step 2: Assign positions
        assigner.assign(slice, groups)

        // Step 3: Compute display info
        for (group in groups) {
            for (relativeIdx in group) {
                // Group entries are indices into slice, not into chatElements.
                val element = slice[relativeIdx]
                // The position comes from the assigner's displayInfo; if none is set, SINGLE is
                // used.
                val position = element.displayInfo?.position ?: MessageGroupPosition.SINGLE
                val isMyMessage = element is LocalChatElement

                element.displayInfo = computer.computeDisplayInfo(
                    humanizeEnabled,
                    element.participantInfo,
                    isMyMessage,
                    position
                )
            }
        }

        // Store group boundaries
        lastGroupStart = start + (groups.lastOrNull()?.firstOrNull() ?: 0)
        if (start == 0) firstGroupEnd = groups.firstOrNull()?.lastOrNull() ?: 0
    }
}
