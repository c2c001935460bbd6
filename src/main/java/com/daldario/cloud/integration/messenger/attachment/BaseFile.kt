/*
 * Holds a file's name, size, download url, preview and data bytes; the file type is worked out
 * from the name.
 */
package com.daldario.cloud.integration.messenger.attachment

import com.daldario.cloud.integration.utils.specifyFileType

abstract class BaseFile(
    var fileName: String?,
    var fileSize: Long? = null,
    var downloadUrl: String? = null,
    var preview: ByteArray? = null,
    var data: ByteArray? = null
) {
    /**
     * Recomputed from fileName on every read, so changing fileName changes the type.
     */
    val fileType: FileType
        get() = specifyFileType(fileName)
}
