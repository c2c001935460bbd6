/*
 * Storage contract: a type code, a status defaulting to pending and readiness defaulting to true.
 */
package com.daldario.cloud.ui.structure.elements

import com.daldario.cloud.core.model.StatusPending

internal interface StorableChatElement {
    val type: Int
    val status: Int get() = StatusPending
    val isStorageReady: Boolean get() = true
}
