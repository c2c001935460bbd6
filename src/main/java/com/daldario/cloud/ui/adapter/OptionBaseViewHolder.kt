/*
 * Base view holder for option rows. On Android R and later, it gives the first child of the item
 * view, or the view itself, a long-click listener that unpresses it and consumes the event.
 * Subclasses implement clear.
 */
package com.daldario.cloud.ui.adapter

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView

import com.daldario.cloud.ui.utils.clearCompoundDrawables

abstract class OptionBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val textView = when (itemView) {
                is ViewGroup -> {
                    itemView.getChildAt(0) ?: itemView
                }
                else -> itemView
            }
            clearLongPress(textView)
        }
    }

    @RequiresApi(Build.VERSION_CODES.R)
    private fun clearLongPress(view: View?) {
        view?.setOnLongClickListener { view.isPressed = false; true }
    }

    abstract fun clear()

    /**
     * Resets the text and compound drawables and ignores a null view.
     */
    protected fun TextView?.clear() {
        this?.let {
            it.text = ""
            it.clearCompoundDrawables()
        }
    }
}
