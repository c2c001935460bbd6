package com.daldario.cloud.ui.structure.elements

/**
 * Unless overridden, status is -1 and the element counts as storage-ready.
 */
internal interface StorableChatElement {
    val type: Int
    val status: Int get() = -1
    val isStorageReady: Boolean get() = true
}
