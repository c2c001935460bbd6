/*
 * Contract through which a chat handler asks its host to pick or capture files and media, show or
 * remove fragments and dialogs, and query, update or remove UI components by type name. The pick,
 * capture and show calls return a Boolean, and the show defaults return false.
 */
package com.daldario.cloud.ui.structure.handlers

import androidx.annotation.AnimRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

interface ChatDelegate : ViewModelSupplier {
    fun pickDocument(fileTypes: Array<String>): Boolean
    fun pickMedia(imageTypes: Array<String>, videoTypes: Array<String>): Boolean
    fun captureImageByCamera(imageTypes: Array<String>): Boolean
    fun captureVideoByCamera(videoTypes: Array<String>): Boolean
    fun showDialog(fragment: DialogFragment): Boolean = false
    fun showFragment(fragment: Fragment, addToBackStack: Boolean = true, @AnimRes transitionAnimations: Array<Int>? = null): Boolean = false
    fun removeFragment(fragment: Fragment) {}

    fun componentExist(cmpType: String): Boolean
    fun updateCmp(cmpType: String, cmpData: Any? = null) {}
    fun removeCmp(cmpType: String, onlyHide: Boolean = true) {}

    val canDelegate: Boolean
}
