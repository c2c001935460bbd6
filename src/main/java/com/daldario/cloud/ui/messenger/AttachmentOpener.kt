/*
 * Opens a file URI with an optional MIME type, returning an Intent or null.
 */
package com.daldario.cloud.ui.messenger

import android.content.Intent
import android.net.Uri

interface AttachmentOpener {
    fun openFile(uri: Uri, mimeType: String?): Intent?
}
