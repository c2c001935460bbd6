/*
 * Creates one empty file at a time under the app's external files directory for a camera app to
 * write into. It exposes that file both as a File and as a content Uri from FileProvider.
 * createCapturedFile sets both properties and returns the Uri, and deleteCapturedFile removes the
 * file and resets both to null.
 */
package com.daldario.cloud.ui.services

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.util.Log
import androidx.core.content.FileProvider
import com.daldario.cloud.ui.structure.providers.CustomFileProvider
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Objects

internal class DefaultCameraFileSaver(var context: Context) : CameraFileSaver {
    companion object {
        /**
         * Both configs use the same timestamp pattern and differ only in prefix, extension, MIME
         * type and standard media directory; %S upper-cases its argument, which leaves the
         * timestamp's digits and underscore unchanged.
         */
        val CAMERA_IMAGE_CONFIG = CameraFileSaver.CameraFileConfig(
            timestampFormat = "yyyyMMdd_HHmmss",
            nameFormat = "IMG_%S",
            fileExtension = ".jpg",
            mimeType = "image/jpeg",
            outputDir = Environment.DIRECTORY_PICTURES
        )

        val CAMERA_VIDEO_CONFIG = CameraFileSaver.CameraFileConfig(
            timestampFormat = "yyyyMMdd_HHmmss",
            nameFormat = "VID_%S",
            fileExtension = ".mp4",
            mimeType = "video/mp4",
            outputDir = Environment.DIRECTORY_MOVIES
        )

        private const val LOG_TAG = "CapturedFileSaver"
    }

    override var capturedFile: File? = null
        private set

    override var capturedUri: Uri? = null
        private set

    override fun createCapturedFile(config: CameraFileSaver.CameraFileConfig): Uri? {
        val timeStamp = SimpleDateFormat(config.timestampFormat).format(Date())
        val fileNameWithoutExt = String.format(config.nameFormat, timeStamp)
        val filenameWithExtension = fileNameWithoutExt + config.fileExtension
        val storageDir = context.getExternalFilesDir(config.outputDir)

        try {
            // createTempFile inserts random digits between prefix and suffix, so the real name
            // differs from filenameWithExtension, which is used only in the log; a null storageDir
            // falls back to the system temp directory.
            capturedFile = File.createTempFile(
                fileNameWithoutExt,
                config.fileExtension,
                storageDir
            )
            capturedFile?.let {
                capturedUri = FileProvider.getUriForFile(
                    Objects.requireNonNull(context.applicationContext),
                    CustomFileProvider.getAuthority(context),
                    it
                )
            }
        } catch (ex: Exception) {
            Log.e(LOG_TAG, "Error creating captured file $filenameWithExtension in directory: $storageDir", ex)
            // Make sure to delete the file if it was created
            deleteCapturedFile()
        }
        // This is null after any failure, because deleteCapturedFile cleared it in the catch.
        return capturedUri
    }

    override fun deleteCapturedFile() {
        try {
            capturedFile?.delete()
        } catch (ex: Exception) {
            Log.e(LOG_TAG, "Error deleting captured file $capturedFile", ex)
        } finally {
            capturedFile = null
            capturedUri = null
        }
    }
}
