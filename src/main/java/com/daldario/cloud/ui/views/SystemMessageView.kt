/*
 * Shows a system message in a FrameLayout whose inflated binding holds a ContentTextView, whose
 * inner TextView carries the text. Construction fills in default layout params, inflates the
 * binding and caches both views. Assigning uiConfig applies its style, background and alignment.
 * setText fills the TextView and installs link handling when links are found, and clear undoes
 * both. Attachments are refused with an exception.
 */
package com.daldario.cloud.ui.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.daldario.cloud.integration.messenger.attachment.DownloadableFile
import com.daldario.cloud.ui.databinding.SystemMessageViewBinding
import com.daldario.cloud.ui.structure.configuration.StyleConfig
import com.daldario.cloud.ui.structure.configuration.SystemMessageAdapter
import com.daldario.cloud.ui.structure.configuration.SystemMessageConfig
import com.daldario.cloud.ui.utils.containURLs
import com.daldario.cloud.ui.utils.getCustomizeLinkMovementMethod
import com.daldario.cloud.ui.utils.getDp
import com.daldario.cloud.ui.utils.setStyleConfig
import com.daldario.cloud.ui.views.adapters.ViewContainer
import com.daldario.cloud.ui.views.chatelement.AttachmentAdapter

open class SystemMessageView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ViewContainer, SystemMessageAdapter {

    private lateinit var viewBinding: SystemMessageViewBinding

    private var textView: TextView? = null
    /**
     * Assigned in create() during init, so uiBackground and setAlignment can read it once
     * construction ends.
     */
    private lateinit var messageView: ContentTextView
    override var uiConfig: SystemMessageConfig? = null
        set(value) {
            field = value
            // Runs on every assignment. A null config does nothing, so any earlier style,
            // background and alignment stay.
            updateUI()
        }

    init {
        // Default is full width, centered, with a 10.getDp() margin on every side.
        if (layoutParams == null) {
            val layParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            layParams.gravity = Gravity.CENTER_HORIZONTAL
            val dp = 10.getDp()
            layParams.setMargins(dp, dp, dp, dp)
            layoutParams = layParams
        }

        // Runs after the default layout params are set, so the inflated children attach to a view
        // that already has them.
        create()
    }

    private fun create() {
        // Must run first, because messageView and textView are both read from viewBinding.
        createViewBinding()
        messageView = viewBinding.systemMessage
        textView = messageView.textView
        textView?.apply {
            // Makes the message text reachable by focus and by accessibility services such as
            // screen readers.
            isFocusable = true
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
        }
    }

    /**
     * Overrides must still assign viewBinding, since create() reads it right after this call.
     */
    protected open fun createViewBinding() {
        viewBinding = SystemMessageViewBinding.inflate(LayoutInflater.from(context), this)
    }

    override fun getView(): View = viewBinding.root

    /**
     * Each part of the config is applied only when it is non-null. The trailing Unit covers a null
     * uiConfig.
     */
    protected open fun updateUI() = uiConfig?.let { config ->
        config.styleConfig?.let {
            setTextStyle(it)
        }
        config.uiBackground?.let {
            uiBackground = it
        }
        config.alignment?.let {
            setAlignment(it)
        }
    } ?: Unit

    /**
     * Reads and writes the inner message view's background, not this FrameLayout's.
     */
    override var uiBackground: Drawable?
        get() = messageView.background
        set(value) { messageView.background = value }

    /**
     * Sets the [text] to be used as text content in this view.
     * @param text to be set as view's description content.
     */
    override fun setText(text: Spanned, onLinkPress: ((linkTapped: String) -> Unit)?) {
        textView?.let { txtView ->
            txtView.text = text
            txtView.visibility = VISIBLE
            // The custom movement method is installed only when containURLs finds links in the
            // text.
            if (containURLs(text)) {
                txtView.movementMethod = getCustomizeLinkMovementMethod(onLinkPress)
            }
        }
    }

    /**
     * Hides text of the system message from the view.
     */
    override fun hideText() {
        textView?.visibility = GONE
    }

    /**
     * System message cannot have attachment.
     */
    override fun showAttachmentView(attachment: DownloadableFile): AttachmentAdapter {
        // Always throws, whatever the attachment.
        throw UnsupportedOperationException("System message cannot have attachment.")
    }

    /**
     * Applies the given text style to the description text.
     * @param styleConfig to be applied for this style
     */
    override fun setTextStyle(styleConfig: StyleConfig) {
        textView?.let {
            it.setStyleConfig(styleConfig)
        }
    }

    /**
     * Sets the content's [alignment]
     */
    private fun setAlignment(alignment: Int) {
        // The safe cast skips the container gravity when the params are not FrameLayout params,
        // and only the text gravity changes.
        val params: LayoutParams? = messageView.layoutParams as? LayoutParams
        params?.gravity = alignment
        textView?.gravity = alignment
    }

    /**
     * Clears the text and its link handling.
     */
    override fun clear() {
        // setText also makes the TextView visible, so a cleared view is shown with empty text.
        setText(SpannableString(""), null)
        textView?.movementMethod = null
        textView?.setTextIsSelectable(false)
    }
}
