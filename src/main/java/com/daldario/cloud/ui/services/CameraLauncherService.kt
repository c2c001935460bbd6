package com.daldario.cloud.ui.services

import android.Manifest
import android.content.Intent
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import com.daldario.cloud.core.utils.EventListener
import com.daldario.cloud.integration.core.PermissionsDialogEvent

internal class CameraLauncherService(
    fragment: Fragment,
    eventListenerProvider: () -> EventListener?,
    private val permissionsRequest: PermissionsRequest
) : AbstractAttachService(fragment, eventListenerProvider), CameraLauncher {

    companion object {
        private val PERMISSIONS_REQUIRED = arrayOf(
            Manifest.permission.CAMERA
        )
        private const val LOG_TAG = "CameraLauncherService"
        private const val API_REQUIRED = Build.VERSION_CODES.Q
    }

    // Private data class to store the pending request
    private data class PendingRequest(
        val imageTypes: Array<String>,
        val videoTypes: Array<String>
    )

    // Holds the pending request when permissions are requested
    private var pendingRequest: PendingRequest? = null

    /**
     * requireContext throws unless the fragment is attached, so this service must be built after
     * the fragment is attached.
     */
    private var cameraFileSaver: CameraFileSaver = DefaultCameraFileSaver(fragment.requireContext())
    /**
     * registerForActivityResult throws if the fragment is already started, so this launcher must
     * be created during construction, not on first use.
     */
    private var cameraLauncher: ActivityResultLauncher<Intent> =
        fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == android.app.Activity.RESULT_OK) {
                // Given that we create the file ourselves...
                val capturedImageUri = cameraFileSaver.capturedUri
                // A non-null capturedUri means our own file was passed as EXTRA_OUTPUT. The camera
                // wrote into it, so the result data is not read.
                if (capturedImageUri != null) {
                    fireAttachFileEvent(capturedImageUri) {
                        // Deletion is handed to fireAttachFileEvent as its callback rather than
                        // run right away.
                        cameraFileSaver.deleteCapturedFile()
                    }
                } else {
                    // Checking whether the file has been saved by the camera launcher itself
                    if (result.data?.data != null) {
                        // Reached when no output file could be created and the camera returned its
                        // own Uri in the result.
                        fireAttachFileEvent(result.data?.data!!)
                    }
                }
            } else if (cameraFileSaver.capturedUri != null) {
                // The capture was cancelled, so the file we created in advance is not used.
                cameraFileSaver.deleteCapturedFile()
            }
        }

    private fun checkPermissionsAndOpenCamera(imageTypes: Array<String>, videoTypes: Array<String>) {
        // Only one request is kept. A second call before the permission answer overwrites the
        // first one's types.
        if (!permissionsRequest.hasPermissions(PERMISSIONS_REQUIRED)) {
            // Save the request to be processed after permissions are granted
            pendingRequest = PendingRequest(imageTypes, videoTypes)
            permissionsRequest.requestPermissions(PERMISSIONS_REQUIRED) { allGranted ->
                if (allGranted) {
                    // Retrieve the pending request and open the camera with the saved parameters
                    val (pendingImageTypes, pendingVideoTypes) = pendingRequest ?: PendingRequest(emptyArray(), emptyArray())
                    openCamera(pendingImageTypes, pendingVideoTypes)
                    // Cleared after openCamera so the parameters are used once.
                    pendingRequest = null  // Reset after processing
                } else {
                    // If permissions are denied, show a permission dialog
                    eventListenerProvider()?.handleEvent("cameraPermissionDialog", PermissionsDialogEvent(PERMISSIONS_REQUIRED))
                }
            }
        } else {
            // If permissions are already granted, open the camera directly
            openCamera(imageTypes, videoTypes)
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    override fun captureImage(imageTypes: Array<String>) {
        this.checkPermissionsAndOpenCamera(imageTypes, arrayOf())
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    override fun captureVideo(videoTypes: Array<String>) {
        this.checkPermissionsAndOpenCamera(arrayOf(), videoTypes)
    }

    /**
     * Only whether each array is empty decides the launch; the types inside are not passed on.
     */
    private fun openCamera(imageTypes: Array<String>, videoTypes: Array<String>) {
        // The permissions should already be granted at this point
        try {
            val hasImageTypes = imageTypes.isNotEmpty()
            val hasVideoTypes = videoTypes.isNotEmpty()

            // Exactly one of image or video capture can be launched at a time.
            when {
                hasImageTypes && !hasVideoTypes -> {
                    launchImageCapture(imageTypes)
                }
                !hasImageTypes && hasVideoTypes -> {
                    launchVideoCapture(videoTypes)
                }
                hasImageTypes && hasVideoTypes -> {
                    throw IllegalArgumentException("Cannot open camera for both image and video simultaneously")
                }
                else -> throw IllegalArgumentException("No media types provided")
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, "Error opening camera", e)
        }
    }

    private fun launchVideoCapture(videoTypes: Array<String>) {
        val captureVideoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE).apply {
            val fileUri = cameraFileSaver.createCapturedFile(DefaultCameraFileSaver.CAMERA_VIDEO_CONFIG)
            // fileUri is null if createCapturedFile failed, and the camera then chooses where to
            // save.
            putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
        }
        cameraLauncher.launch(captureVideoIntent)
    }

    private fun launchImageCapture(imageTypes: Array<String>) {
        val captureImageIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
            // On failure fileUri is null, and the result handler falls back to the Uri in the
            // returned data.
            val fileUri = cameraFileSaver.createCapturedFile(DefaultCameraFileSaver.CAMERA_IMAGE_CONFIG)
            putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
        }
        cameraLauncher.launch(captureImageIntent)
    }
}
