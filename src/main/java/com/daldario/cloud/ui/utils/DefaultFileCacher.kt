package com.daldario.cloud.ui.utils

import android.content.Context
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Default implementation of [FileCacher] interface. Allows caching files received from the server.
 * Must be instantiated before usage.
 *
 * @param context application's context.
 * @property contentDirectory a name of the directory within application's cache directory to which the files shall be cached
 */
class DefaultFileCacher(private val context: Context, private val contentDirectory: String = "Daldario-Mobile-Messenger-SDK/attachments") :
    FileCacher {

    /**
     * Saves data to a file in cache directory. If the file exists - it will be rewritten.
     * @param fileName a name of the file to save the [data] to.
     * @param data binary data of the file.
     * @return cached file descriptor, or null if caching was not successful.
     */
    override fun cacheFile(fileName: String, data: ByteArray): File? = try {
        val cacheDirectory = getCacheDirectory()
        resolveInDirectory(cacheDirectory, fileName)?.apply {
            // Removes any earlier file so a fresh one is created for the new data.
            delete()
            if (!exists()) {
                createNewFile()
                saveData(data, this)
            }
        }
    } catch (ex: IOException) {
        null
    } catch (ex: SecurityException) {
        null
    }

    /**
     * Cleans up contents of the cache directory.
     * @return `true` if the directory is now empty, `false` otherwise.
     */
    override fun cleanUpCacheDirectory(): Boolean {
        val cacheDirectory = getCacheDirectory()
        // Deletes every entry, including nested directories, under the cache directory only.
        cacheDirectory.listFiles().forEach { it.deleteRecursively() }
        return cacheDirectory.list().size == 0
    }

    /**
     * Created on demand; mkdirs does nothing if the directory exists.
     */
    private fun getCacheDirectory(): File = File(context.cacheDir, contentDirectory).apply { mkdirs() }

    /**
     * Returns null when the canonical path leaves the cache directory or is the directory itself,
     * e.g. a name of "../x" is rejected.
     */
    private fun resolveInDirectory(directory: File, fileName: String): File? {
        val base = directory.canonicalFile
        val file = File(directory, fileName)
        val resolved = file.canonicalFile
        return file.takeIf { resolved != base && resolved.startsWith(base) }
    }

    private fun saveData(data: ByteArray, file: File) {
        // use closes the stream even if the write throws.
        BufferedOutputStream(FileOutputStream(file)).use {
            it.write(data)
            it.flush()
        }
    }
}
