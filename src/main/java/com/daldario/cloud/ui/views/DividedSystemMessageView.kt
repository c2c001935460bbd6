/*
 * Renders a chat system message as a full-width block of text and exposes it through ViewContainer
 * and SystemMessageAdapter. Construction inflates the binding and caches the message view and its
 * inner text view. Assigning uiConfig later restyles them through updateUI. setText and hideText
 * change the content, and clear undoes what they leave behind so the view can be reused for
 * another message.
 */
package com.daldario.cloud.ui.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.daldario.cloud.integration.messenger.attachment.DownloadableFile
import com.daldario.cloud.ui.databinding.DividedSystemMessageViewBinding
import com.daldario.cloud.ui.structure.configuration.StyleConfig
import com.daldario.cloud.ui.structure.configuration.SystemMessageAdapter
import com.daldario.cloud.ui.structure.configuration.SystemMessageConfig
import com.daldario.cloud.ui.utils.getDp
import com.daldario.cloud.ui.utils.linkUrlAction
import com.daldario.cloud.ui.utils.setStyleConfig
import com.daldario.cloud.ui.views.adapters.ViewContainer
import com.daldario.cloud.ui.views.chatelement.AttachmentAdapter

internal open class DividedSystemMessageView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ViewContainer,
    SystemMessageAdapter {

    private lateinit var viewBinding: DividedSystemMessageViewBinding

    private lateinit var messageView: ContentTextView

    private var textView: TextView? = null

    /**
     * The setter pushes each new config to the views at once, so a caller must not expect styling
     * to wait until a later layout pass.
     */
    override var uiConfig: SystemMessageConfig? = null
        set(value) {
            field = value
            updateUI()
        }

    init {
        // Caller-supplied params are kept. Only a view without params gets the centered,
        // match-parent default with equal margins on every side.
        if (layoutParams == null) {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                val margins = 10.getDp()
                setMargins(margins, margins, margins, margins)
            }
        }
        create()
    }

    private fun create() {
        createViewBinding()
        messageView = viewBinding.systemMessage
        textView = messageView.textView
    }

    /**
     * An override must assign viewBinding, because create() reads systemMessage from it right
     * after this call.
     */
    protected open fun createViewBinding() {
        viewBinding = DividedSystemMessageViewBinding.inflate(LayoutInflater.from(context), this)
    }

    override fun getView(): View {
        return viewBinding.root
    }

    /**
     * A null config, or a null field inside it, leaves the current styling untouched rather than
     * resetting it.
     */
    protected open fun updateUI() {
        val config: SystemMessageConfig = uiConfig ?: return

        config.styleConfig?.let { setTextStyle(it) }
        config.uiBackground?.let { uiBackground = it }
        config.alignment?.let { setAlignment(it) }
    }

    /**
     * The background belongs to the inner message view, not this frame, so the margins around it
     * stay transparent.
     */
    override var uiBackground: Drawable?
        get() = messageView.background
        set(value) {
            messageView.background = value
        }

    override fun setText(text: Spanned, onLinkPress: ((String) -> Unit)?) {
        textView?.let {
            it.setTextIsSelectable(adaptSelectableText)
            it.text = text
            // The link movement method is only installed when linkUrlAction returns a positive
            // value, so plain text keeps its previous movement method until clear() resets it.
            if (text.linkUrlAction(onLinkPress) > 0) {
                it.movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }

    override fun hideText() {
        textView?.visibility = View.GONE
    }

    override fun showAttachmentView(attachment: DownloadableFile): AttachmentAdapter {
        // System messages never show files, so callers must not route attachments here.
        throw UnsupportedOperationException("System message cannot have attachment.")
    }

    override fun setTextStyle(styleConfig: StyleConfig) {
        textView?.setStyleConfig(styleConfig)
    }

    /**
     * Gravity is set on both the message view's frame params and the text. The params change is
     * skipped when the message view's params are not FrameLayout params.
     */
    private fun setAlignment(alignment: Int) {
        val layoutParams: LayoutParams? = messageView.layoutParams as? LayoutParams
        layoutParams?.gravity = alignment
        textView?.gravity = alignment
    }

    /**
     * The empty text has no links, so setText leaves the movement method alone. That is why it is
     * nulled explicitly here, along with selection and the visibility that hideText may have
     * turned off.
     */
    override fun clear() {
        setText(SpannableString(""), null)
        textView?.movementMethod = null
        textView?.setTextIsSelectable(false)
        textView?.visibility = View.VISIBLE
    }
}
