package com.daldario.cloud.ui.utils

import java.io.File

/**
 * Stores inbound files (e.g. attachments) in a known cache directory.
 */
interface FileCacher {

    /**
     * Stores the file.
     * A failure to save results in returning `null`.
     * The file will be removed in [cleanUpCacheDirectory] method.
     *
     * @return A [File] which is saved. `null` if failed to save the file.
     */
    fun cacheFile(fileName: String, data: ByteArray): File?

    /**
     * Deletes all previously saved files
     */
    fun cleanUpCacheDirectory()
}
