/*
 * Writes byte arrays as files under a subdirectory of the app cache directory and empties that
 * subdirectory on request. The directory is created on each use, so both operations work before
 * anything was cached.
 */
package com.daldario.cloud.ui.utils

import android.content.Context
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * A FileCacher implementation that saves files to [contentDirectory] inside the app's cache directory
 */
internal class DefaultFileCacher(
    private val context: Context,
    private val contentDirectory: String = "Daldario-Mobile-Messenger-SDK/attachments"
) : FileCacher {

    override fun cacheFile(fileName: String, data: ByteArray): File? {
        return try {
            val cacheDirectory = getCacheDirectory()
            val file = File(cacheDirectory, fileName)

            // Rejects names that resolve outside the cache directory, for example through "..", by
            // comparing canonical paths.
            if (file.canonicalPath.startsWith(cacheDirectory.canonicalPath + File.separator).not())
                return null

            // Replaces any earlier file of the same name, and parent directories are created for
            // names that contain subpaths.
            file.delete()
            file.parentFile!!.mkdirs()
            file.createNewFile()
            file.saveData(data)
            file
        } catch (ioe: IOException) {
            // I/O and security failures are returned as null instead of being thrown.
            null
        } catch (se: SecurityException) {
            null
        }
    }

    override fun cleanUpCacheDirectory() {
        getCacheDirectory()
            .listFiles()!!
            .forEach {
                // Deletes each entry, including nested directories, but keeps the cache directory
                // itself.
                it.deleteRecursively()
            }
    }

    private fun getCacheDirectory(): File =
        File(context.cacheDir, contentDirectory).apply {
            mkdirs()
        }

    private fun File.saveData(data: ByteArray) {
        BufferedOutputStream(FileOutputStream(this))
            .use {
                it.write(data)
                it.flush()
            }
    }
}
