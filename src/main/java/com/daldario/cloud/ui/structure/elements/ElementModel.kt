/*
 * Common fields of message-list elements; sealed, so its direct subtypes must stay in this module
 * and package.
 */
package com.daldario.cloud.ui.structure.elements

sealed interface ElementModel {
    val id: String
    val timestamp: Long
    val text: String
}
