/*
 * Opens the system document chooser through the OpenDocument contract, filtered by the given MIME
 * types, and passes the chosen document's Uri to fireAttachFileEvent; a cancelled pick yields null
 * and fires nothing.
 */
package com.daldario.cloud.ui.services

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.daldario.cloud.core.utils.EventListener

internal class DocumentPickerService(
    fragment: Fragment,
    eventListenerProvider: () -> EventListener?,
) : AbstractAttachService(fragment, eventListenerProvider), DocumentPicker {
    private var documentPicker: ActivityResultLauncher<Array<String>> =
        fragment.registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
            uri?.let {
                fireAttachFileEvent(it)
            }
        }

    /**
     * An empty type list is ignored, so no chooser opens.
     */
    override fun pickDocument(fileTypes: Array<String>) {
        if (fileTypes.isNotEmpty()) {
            documentPicker.launch(fileTypes)
        }
    }
}
