/*
 * Reports whether the device has any kind of camera; a null context counts as no camera.
 */
package com.daldario.cloud.ui.utils

import android.content.Context
import android.content.pm.PackageManager

class CameraUtils {
    companion object {
        fun isCameraAvailable(context: Context?): Boolean =
            context?.let { it.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) } ?: false
    }
}
