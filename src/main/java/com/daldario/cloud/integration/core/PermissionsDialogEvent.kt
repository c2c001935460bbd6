/*
 * Action-typed event that carries an array of permission names.
 */
package com.daldario.cloud.integration.core

import com.daldario.cloud.core.utils.Event

@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
open class PermissionsDialogEvent(val permissions: Array<String>) :
    Event(Action) {
    /**
     * String key for the camera permission dialog.
     */
    companion object {
        const val CameraPermissionDialog = "cameraPermissionDialog"
    }
}
