/*
 * Implements ChatDelegate by forwarding each request to the NRConversationFragment it wraps.
 * Component updates go to the fragment, picking and capture go to its launchers, and dialogs and
 * fragments are shown through its child fragment manager. Each shown fragment gets its class's
 * simple name as its tag and back-stack name; showDialog uses the tag to refuse duplicates, and
 * removeFragment uses the name to pop entries.
 */
package com.daldario.cloud.ui.fragments

import android.util.Log
import android.view.ViewGroup
import androidx.annotation.AnimatorRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.daldario.cloud.ui.structure.handlers.ChatDelegate
import com.daldario.cloud.ui.utils.getViewModel
import com.daldario.cloud.ui.utils.hideKeyboard
import kotlin.Pair

internal class ChatUIDelegate(private val chatFragment: NRConversationFragment) : ChatDelegate {
    override val canDelegate: Boolean
        get() = chatFragment.isLoaded

    /**
     * Null until the fragment has both an activity and a view; the provider is activity-scoped
     * while the owner follows the view's lifecycle.
     */
    override val viewModelProvider: Pair<ViewModelProvider, LifecycleOwner>?
        get() {
            val activity = chatFragment.activity ?: return null
            chatFragment.view ?: return null
            return Pair(ViewModelProviders.of(activity), chatFragment.viewLifecycleOwner)
        }

    override fun <T : ViewModel> getViewModel(viewModelType: Class<T>): T? {
        chatFragment.view ?: return null
        return getViewModel(chatFragment, viewModelType)
    }

    override fun updateCmp(cmpType: String, cmpData: Any?) {
        chatFragment.updateCmp(cmpType, cmpData)
    }

    override fun removeCmp(cmpType: String, onlyHide: Boolean) {
        chatFragment.removeCmp(cmpType, onlyHide)
    }

    override fun componentExist(cmpType: String): Boolean {
        return chatFragment.chatCmps.containsKey(cmpType)
    }

    /**
     * Returns true even when the picker is null and nothing is launched; the capture methods below
     * do the same.
     */
    override fun pickDocument(fileTypes: Array<String>): Boolean {
        chatFragment.documentPicker?.pickDocument(fileTypes)
        return true
    }

    override fun pickMedia(imageTypes: Array<String>, videoTypes: Array<String>): Boolean {
        chatFragment.mediaPicker?.pickMedia(imageTypes, videoTypes)
        return true
    }

    override fun captureImageByCamera(imageTypes: Array<String>): Boolean {
        chatFragment.cameraLauncher?.captureImage(imageTypes)
        return true
    }

    override fun captureVideoByCamera(videoTypes: Array<String>): Boolean {
        chatFragment.cameraLauncher?.captureVideo(videoTypes)
        return true
    }

    override fun showDialog(fragment: DialogFragment): Boolean {
        chatFragment.context.hideKeyboard(chatFragment.view)
        val fm = chatFragment.childFragmentManager
        val tag = fragment::class.java.simpleName
        // At most one dialog per class: a second request returns false while one with the same
        // simple name is attached.
        if (fm.findFragmentByTag(tag) != null) return false
        fragment.show(fm, tag)
        return true
    }

    override fun showFragment(fragment: Fragment, addToBackStack: Boolean, @AnimatorRes transitionAnimations: Array<Int>?): Boolean {
        chatFragment.context.hideKeyboard(chatFragment.view)
        val fm = chatFragment.childFragmentManager
        val tag = fragment::class.java.simpleName
        val fragmentTransition = fm.beginTransaction()

        // Only arrays of 2 (enter, exit) or 4 (enter, exit, pop enter, pop exit) animations are
        // applied; other sizes are ignored.
        if (transitionAnimations != null) {
            when (transitionAnimations.size) {
                2 -> {
                    fragmentTransition.setCustomAnimations(transitionAnimations[0], transitionAnimations[1])
                }
                4 -> {
                    fragmentTransition.setCustomAnimations(transitionAnimations[0], transitionAnimations[1],
                            transitionAnimations[2], transitionAnimations[3])
                }
            }
        }

        // The new fragment goes into the container that holds the chat view; this throws if the
        // fragment has no view or parent.
        val containerId = (chatFragment.requireView().parent as ViewGroup).id

        return try {
            fragmentTransition.add(containerId, fragment, tag)

            if (addToBackStack) fragmentTransition.addToBackStack(tag)
            fragmentTransition.commit()
            true
        } catch (er: IllegalStateException) {
            Log.e(tag, "!!! Unable to present fragment", er)
            false
        }
    }

    override fun removeFragment(fragment: Fragment) {
        if (fragment is DialogFragment) {
            fragment.dismiss()
        } else {
            val fm = chatFragment.childFragmentManager
            // Pops the entry named by the class's simple name together with every entry above it;
            // this only matches fragments shown with addToBackStack.
            fm.popBackStack(fragment::class.java.simpleName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }
}
