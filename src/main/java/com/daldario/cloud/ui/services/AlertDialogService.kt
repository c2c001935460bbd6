/*
 * Shows a dialog saying the app needs camera permission. If the user taps the settings button, it
 * opens the system details screen for this app so the permission can be granted there. The
 * translation provider supplies all texts, and the title and body keys are passed with a string
 * resource. The title is formatted with the app's label, read from the package manager.
 */
package com.daldario.cloud.ui.services

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.daldario.cloud.integration.messenger.translations.TranslationsKeys
import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.structure.providers.DefaultTranslationProvider
import com.daldario.cloud.ui.structure.providers.TranslationProvider

class AlertDialogService(
    private val context: Context,
    private val translationProvider: TranslationProvider = DefaultTranslationProvider(),
) {
    fun showCameraPermissionsDialog() {
        val applicationInfo = context.applicationInfo
        // When application info is missing, the package name is empty and the settings intent is
        // still built with that empty value.
        val packageName  = applicationInfo?.packageName ?: ""
        val applicationName = getAppName(context)

        // format fills any placeholder in the translated title with the app label, and extra
        // arguments are ignored, so a title with no placeholder is shown unchanged.
        AlertDialog.Builder(context)
            .setTitle(
                translationProvider
                    .translate(
                        TranslationsKeys.cameraPermissionsDialogTitle,
                        R.string.camera_permissions_dialog_title
                    )
                    .format(applicationName)
            )
            .setMessage(
                translationProvider
                    .translate(
                        TranslationsKeys.cameraPermissionsDialogBody,
                        R.string.camera_permissions_dialog_body
                    )
            )
            .setIcon(R.drawable.file_selector_icon_photo)
            .setNegativeButton(translationProvider.translate(TranslationsKeys.cancel), null)
            .setPositiveButton(translationProvider.translate(TranslationsKeys.settings)) { _, _ ->
                openCameraPermissionSettings(packageName)
            }
            .create()
            .show()
    }

    private fun openCameraPermissionSettings(packageName: String) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // A "package:" URI makes the details settings screen open for this one package rather
            // than a general list.
            data = Uri.fromParts("package", packageName, null)
        }
        context.startActivity(intent)
    }

    private fun getAppName(context: Context?): String {
        if (context == null) {
            return ""
        }
        val packageManager = context.packageManager
        // Flag 0 asks for no extra data; the label is the application entry's label resolved by
        // the package manager.
        val tApplicationInfo = packageManager.getApplicationInfo(context.packageName, 0)
        return packageManager.getApplicationLabel(tApplicationInfo).toString()
    }
}
