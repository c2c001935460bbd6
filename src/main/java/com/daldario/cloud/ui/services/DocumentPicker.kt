/*
 * Declares one call that starts picking a document for given file types.
 */
package com.daldario.cloud.ui.services

internal interface DocumentPicker {
    fun pickDocument(fileTypes: Array<String>)
}
