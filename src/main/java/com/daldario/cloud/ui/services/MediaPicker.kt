/*
 * Declares one call that picks media from image and video type lists.
 */
package com.daldario.cloud.ui.services

internal interface MediaPicker {
    fun pickMedia(imageTypes: Array<String>, videoTypes: Array<String>)
}
