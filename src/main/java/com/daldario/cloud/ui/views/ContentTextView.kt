/*
 * Shows text in an inner AppCompatTextView inside a FrameLayout and serves it as an element
 * content adapter. Text, link color and selectability go to the inner view, while background and
 * padding apply to the frame.
 */
package com.daldario.cloud.ui.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import com.daldario.cloud.ui.views.adapters.ElementContentAdapter

internal class ContentTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context,
    attrs,
    defStyleAttr
), ElementContentAdapter {

    internal val textView = AppCompatTextView(context)

    init {
        // A new view has no layout params, so the inner text is wrap-sized and centered
        // horizontally.
        if (textView.layoutParams == null) {
            val layoutParamsTextView = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParamsTextView.gravity = Gravity.CENTER_HORIZONTAL
            this.textView.layoutParams = layoutParamsTextView
        }
        TextViewCompat.setTextAppearance(textView, attrs?.styleAttribute ?: 0)
        this.addView(textView)
    }

    override var adaptSelectableText: Boolean = true

    override var text: CharSequence?
        get() = textView.text
        set(value) {
            // Selectability is applied again on each assignment, so set adaptSelectableText before
            // setting text.
            textView.setTextIsSelectable(adaptSelectableText)

            textView.setText(value, TextView.BufferType.SPANNABLE)
        }

    override var textBackground: Drawable?
        get() = background
        set(value) {
            background = value
        }

    /**
     * Always reads 0, and assigned values are discarded.
     */
    override var time: Long
        get() = 0
        set(value) {

        }

    override fun clear() {
        // Runs the interface's default clear, then turns off selection and removes the movement
        // method from the inner view.
        super<ElementContentAdapter>.clear()
        textView.setTextIsSelectable(false)
        textView.movementMethod = null
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        // The super qualifier is needed because both supertypes declare setPadding; here the
        // padding goes to the frame.
        super<FrameLayout>.setPadding(left, top, right, bottom)
    }

    override fun setLinkTextColor(color: Int) {
        textView.setLinkTextColor(color)
    }
}
