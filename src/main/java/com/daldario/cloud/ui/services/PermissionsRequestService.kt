/*
 * Asks for runtime permissions through the fragment's result launcher and reports the outcome to a
 * single stored callback. Checks the current grant state directly against the context.
 */
package com.daldario.cloud.ui.services

import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

internal class PermissionsRequestService(
    val fragment: Fragment,
    val context: Context
): PermissionsRequest {
    /**
     * Holds the one request that is still waiting for its result. The launcher's result handler
     * reads it and then clears it.
     */
    private var pendingRequest: PendingRequest ?= null
    private val permissionRequest: ActivityResultLauncher<Array<String>> =
        fragment.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            pendingRequest?.also {
                // Every requested permission must map to true. A permission missing from the
                // result counts as denied, and an empty array yields true.
                val granted = it.permissions.all { permission ->
                    result[permission] == true
                }
                // Cleared before the callback runs, so the callback can start another request.
                pendingRequest = null
                it.callback(granted)
            }
        }

    override fun requestPermissions(permissions: Array<String>, result: (Boolean) -> Unit) {
        // A second call before the first result arrives throws an exception instead of replacing
        // the stored callback.
        if (pendingRequest != null) {
            throw IllegalStateException("Only one request at a time is supported")
        }

        // Stored before launch, so the result handler finds it.
        pendingRequest = PendingRequest(permissions, result)
        permissionRequest.launch(permissions)
    }

    /**
     * An empty array returns true.
     */
    override fun hasPermissions(permissions: Array<String>) = permissions.all { permission ->
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    data class PendingRequest(val permissions: Array<String>, val callback: (Boolean) -> Unit)

}
