/*
 * Contract for requesting runtime permissions and checking whether they are granted.
 */
package com.daldario.cloud.ui.services

internal interface PermissionsRequest {
    fun requestPermissions(permissions: Array<String>, result: (Boolean) -> Unit)
    fun hasPermissions(permissions: Array<String>): Boolean
}
