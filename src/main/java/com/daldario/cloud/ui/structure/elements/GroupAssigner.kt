package com.daldario.cloud.ui.structure.elements

/**
 * Assigns [MessageGroupPosition] to each element within each group.
 */
internal object GroupAssigner {

    /**
     * Replaces the display info of every grouped ChatElement with one holding its group position.
     * Groups with 1 element → SINGLE. Groups with 2+ → FIRST, (MIDDLE)*, LAST.
     * Non-grouped indices should not appear in [groups] and are unaffected.
     *
     * @param elements All visible chat elements (indices match [groups] references)
     * @param groups   List of adjacent-index lists from [GroupDivider]
     */
    fun assign(elements: List<ChatElement>, groups: List<List<Int>>) {
        groups.forEach { group ->
            group.forEachIndexed { i, elementIndex ->
                val position = resolvePosition(i, group.size)
                // Indices must come from GroupDivider run over this same list. A shorter list
                // throws IndexOutOfBoundsException.
                elements[elementIndex].displayInfo = MessageDisplayInfo(
                    position = position,
                )
            }
        }
    }

    /**
     * For a group of 4, indices 0..3 give FIRST, MIDDLE, MIDDLE, LAST. Size 1 is checked first so
     * a lone element is SINGLE, not FIRST.
     */
    private fun resolvePosition(index: Int, groupSize: Int): MessageGroupPosition = when {
        groupSize == 1 -> MessageGroupPosition.SINGLE
        index == 0 -> MessageGroupPosition.FIRST
        index == groupSize - 1 -> MessageGroupPosition.LAST
        else -> MessageGroupPosition.MIDDLE
    }
}
