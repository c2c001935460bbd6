/*
 * Opens an attachment in another app. It first starts a view intent directly, and falls back to a
 * system chooser if that fails. It returns the intent that was started, or null when no app can
 * handle the file.
 */
package com.daldario.cloud.ui.messenger

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

class ExternalAppAttachmentOpener(
    private val context: Context,
) : AttachmentOpener {

    override fun openFile(uri: Uri, mimeType: String?): Intent? {
        val openFileIntent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, mimeType)
            // Lets the receiving app read the URI without holding its own permission to it.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        return try {
            context.startActivity(openFileIntent)
            openFileIntent
        } catch (ex: ActivityNotFoundException) {
            try {
                val chooserIntent = Intent.createChooser(openFileIntent, null)
                // The chooser starts only if some activity resolves the view intent; otherwise the
                // thrown exception is caught by the inner catch below.
                if (openFileIntent.resolveActivity(context.packageManager) == null) {
                    throw ActivityNotFoundException("No Activity found to open file")
                }
                context.startActivity(chooserIntent)
                chooserIntent
            } catch (ex: ActivityNotFoundException) {
                Log.e(TAG, "No Activity found to open file", ex)
                // Null tells the caller that nothing was launched.
                null
            }
        }
    }

    companion object {
        private const val TAG: String = "AttachmentOpener"
    }
}
