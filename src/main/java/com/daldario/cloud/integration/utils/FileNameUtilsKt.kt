/*
 * Derives a FileType from a file name. The extension after the last dot is looked up in Android's
 * MimeTypeMap, and the MIME group before the slash is matched to an enum name. Failing that, the
 * extension is matched against each type's list, and the result ends at OTHER.
 */
package com.daldario.cloud.integration.utils

import android.webkit.MimeTypeMap

import com.daldario.cloud.integration.messenger.attachment.FileType

@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
const val FILE_EXTENSION_SEPARATOR = "."

@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
fun String.fileNameWithoutExtension(): String =
    if (contains(FILE_EXTENSION_SEPARATOR)) {
        // "archive.tar.gz" gives "archive.tar", and ".hidden" gives an empty string.
        substring(0, lastIndexOf(FILE_EXTENSION_SEPARATOR))
    } else {
        this
    }

@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
fun String.fileExtension(): String =
    if (contains(FILE_EXTENSION_SEPARATOR)) {
        // "name." gives an empty extension.
        substringAfterLast(FILE_EXTENSION_SEPARATOR)
    } else {
        ""
    }

@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
fun specifyMimeType(fileName: String?): String? =
    fileName?.fileExtension()?.let {
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(it)
    }

@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
fun specifyFileType(fileName: String?): FileType {
    return specifyMimeType(fileName)?.let { typeString ->
        val typeGroup = typeString.substring(0, typeString.indexOf("/")).uppercase()
        try {
            FileType.valueOf(typeGroup)
        } catch (illegalArgument: IllegalArgumentException) {
            // Try to identify the file type by its extensions
            FileType.entries.singleOrNull {
                fileName!!.fileExtension() in it.extensions
            }
        }
    } ?: FileType.OTHER
}
