package com.daldario.cloud.ui.services

import android.net.Uri
import java.io.File

/**
 * In DefaultCameraFileSaver only one captured file is held at a time. createCapturedFile replaces
 * capturedFile and capturedUri, and deleteCapturedFile deletes the file and sets both to null.
 */
internal interface CameraFileSaver {
    /**
     * Proxy for file configurations.
     *
     * @property timestampFormat The date format for the file name.
     * @property nameFormat The format of the file name.
     * @property fileExtension The file extension (e.g. .jpg).
     * @property mimeType The MIME type of the file (e.g. image/jpeg).
     * @property outputDir The output directory for the captured file.
     */
    data class CameraFileConfig(
        val timestampFormat: String,
        val nameFormat: String,
        val fileExtension: String,
        val mimeType: String,
        val outputDir: String,
        )

    /**
     * Create a captured file in the specified directory.
     *
     * @param config The [CameraFileConfig] containing the configuration for the file.
     * @return The [Uri] of the captured file.
     */
    fun createCapturedFile(config: CameraFileConfig): Uri?

    /**
     * Delete the captured file.
     */
    fun deleteCapturedFile()

    /**
     * The captured file.
     */
    val capturedFile: File?

    /**
     * The captured file URI.
     */
    val capturedUri: Uri?
}
