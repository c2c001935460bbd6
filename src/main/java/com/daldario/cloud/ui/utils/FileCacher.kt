package com.daldario.cloud.ui.utils

import java.io.File

/**
 * Interface used for file caching and saving to the directory of your choice. The default implementation is provided by SDK - [DefaultFileCacher]
 */
interface FileCacher {

    /**
     * Saves data to a file in cache directory. If the file exists - it will be rewritten.
     * @param fileName a name of the file to save the [data] to.
     * @param data binary data of the file.
     * @return cached file descriptor, or null if caching was not successful.
     */
    fun cacheFile(fileName: String, data: ByteArray): File?

    /**
     * Cleans up contents of the default cache directory.
     * @return `true` if the directory is now empty, `false` otherwise.
     */
    fun cleanUpCacheDirectory(): Boolean
}
