/*
 * FileProvider subclass whose authority string is built by getAuthority, which appends a fixed
 * suffix to the app's package name.
 */
package com.daldario.cloud.ui.structure.providers

import android.content.Context
import androidx.core.content.FileProvider

internal class CustomFileProvider : FileProvider() {
    companion object {
        fun getAuthority(context: Context) = "${context.packageName}.daldario.CustomFileProvider"
    }
}
