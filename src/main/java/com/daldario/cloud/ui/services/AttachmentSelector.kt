/*
 * Contract for reacting to a request to attach files, limited by the given file type settings.
 */
package com.daldario.cloud.ui.services

import com.daldario.cloud.integration.messenger.FileAttachmentSettings

interface AttachmentSelector {
    fun handleAttachmentSelectionRequest(settings: FileAttachmentSettings)
}
