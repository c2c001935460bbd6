/*
 * Finds chat elements in a list by predicate or id and returns each match paired with its index.
 * When nothing matches, the lookups return null instead of the -1 index that the standard search
 * returns, so callers receive either a Pair or nothing.
 */
package com.daldario.cloud.ui.structure.elements

@Deprecated("Will be removed in future release")
@Suppress("DEPRECATION")
@JvmSynthetic
internal fun List<ChatElement>.findIndexedLastElement(predicate: (ChatElement) -> Boolean): Pair<Int, ChatElement>? {
    // indexOfLast scans from the end, so when several elements share an id, the last of them is
    // returned.
    val index = indexOfLast(predicate)
    return if (index != -1) {
        index to get(index)
    } else {
        null
    }
}

@Deprecated("Will be removed in future release")
@Suppress("DEPRECATION")
@JvmSynthetic
internal fun List<ChatElement>.findIndexedElement(predicate: (ChatElement) -> Boolean): Pair<Int, ChatElement>? {
    val index = indexOfFirst(predicate)
    return if (index != -1) {
        index to get(index)
    } else {
        null
    }
}

@Deprecated("Will be removed in future release")
@Suppress("DEPRECATION")
@JvmSynthetic
internal fun List<ChatElement>.findIndexedLastElement(id: String) = findIndexedLastElement { it.id == id }

@Deprecated("Will be removed in future release")
@Suppress("DEPRECATION")
@JvmSynthetic
internal inline fun List<ChatElement>.findAll(predicate: (ChatElement) -> Boolean): List<ChatElement> {
    return this.filter(predicate)
}
