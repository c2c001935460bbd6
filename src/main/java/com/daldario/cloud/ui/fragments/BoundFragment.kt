/*
 * onCreateView has the subclass inflate a binding, keeps it and returns its root. onDestroyView
 * drops the binding, so the old views are not kept while the fragment outlives them. A null layout
 * id reaches Fragment as 0.
 */
package com.daldario.cloud.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * A Fragment whose view is the root of the binding [getViewBinding] inflates; [binding] is valid
 * from onCreateView until onDestroyView.
 */
abstract class BoundFragment<VB : ViewBinding>(@LayoutRes contentLayoutId: Int?) :
    Fragment(contentLayoutId ?: 0) {

    private var viewBinding: VB? = null

    /**
     * Reading this before onCreateView or after onDestroyView throws IllegalStateException.
     */
    protected val binding: VB
        get() = checkNotNull(viewBinding) { "binding used outside the view's lifetime" }

    abstract fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return getViewBinding(inflater, container).also { viewBinding = it }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
    }
}
