package com.daldario.cloud.ui.structure.configuration

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import com.daldario.cloud.ui.structure.elements.ContentChatElement
import com.daldario.cloud.ui.structure.elements.IncomingElementModel
import com.daldario.cloud.ui.viewholder.ChatBubbleComponentViewHolder
import com.daldario.cloud.ui.viewholder.base.ChatElementViewHolder
import com.daldario.cloud.ui.viewholder.controllers.UIElementController
import com.daldario.cloud.ui.views.adapters.BubbleContentUIAdapter
import com.daldario.cloud.ui.views.chatelement.BubbleContentAdapter
import com.daldario.cloud.ui.views.chatelement.BubbleContentHolder
import com.daldario.cloud.ui.views.chatelement.BubbleFactory
import com.daldario.cloud.ui.views.chatelement.ChatElementComponentHolder
import com.daldario.cloud.ui.views.chatelement.ChatElementView

/**
 * Provides a customizable chat element that allows developers to modify the appearance of incoming
 * elements presented to the user via their respective [ChatElementViewHolder] layout.
 *
 * Default incoming chat element is a [BubbleContentAdapter].
 *
 * This class extends the [UIProvider] to customize the incoming chat element,
 * allowing developers to provide a different UI element for the incoming elements to
 * better fit their application's design or branding.
 *
 * @property quickReplyUIProvider The UI provider for quick reply options in the chat.
 *
 */
public class IncomingElementUIProvider(
    context: Context,
    private val timestampUIProvider: TimestampUIProvider = TimestampUIProvider(context)
) :
    UIProvider<IncomingElementUIProvider.IncomingBubbleFactory, BubbleContentUIAdapter, IncomingElementModel>() {

    public val quickReplyUIProvider: QuickReplyUIProvider = QuickReplyUIProvider()

    internal val carouselUIProvider = CarouselUIProvider()
    internal val timeSlotPickerUIProvider = TimeSlotPickerUIProvider()

    init {
        setBaseConfig {
            // The result of setDefaults is passed into applySDKIncomingCustomization, so the SDK
            // incoming customization is applied after the defaults and the timestamp setup.
            BubbleFactory.applySDKIncomingCustomization(setDefaults(it, timestampUIProvider))
        }
    }

    /**
     * Replacing this changes the adapter that createIncoming returns for every new incoming view
     * holder.
     */
    override var overrideFactory: IncomingBubbleFactory = BubbleFactory

    public interface IncomingBubbleFactory {
        public fun createIncoming(context: Context): BubbleContentAdapter
    }

    @JvmName("internal_getIncomingViewHolder")
    public fun internal_getIncomingViewHolder(context: Context, controller: UIElementController): ChatElementViewHolder {
        // No data element is passed, so holders are applied with a null dataElement when the view
        // holder is built.
        return ChatBubbleComponentViewHolder(injectCustomIncomingElement(context), controller)
    }

    private fun injectCustomIncomingElement(
        context: Context,
        dataElement: ContentChatElement? = null
    ): ChatElementComponentHolder {

        val builder = ChatElementView.IncomingBuilder()
        val incoming = overrideFactory.createIncoming(context)
        // The result of configure is cast back to BubbleContentAdapter; a configure step that
        // returns any other type fails here with ClassCastException.
        builder.bubbleView(internal_getIncomingBubbleHolder(this.configure.invoke(incoming) as BubbleContentAdapter))
        // Runs after the bubble is set and before chatElementView and holders are read below.
        builder.prepareHolders(context)

        // Falls back to a new ChatElementView when the builder provides none
        val view = builder.chatElementView as? ChatElementView
            ?: ChatElementView::class.java.getConstructor(Context::class.java).newInstance(context)

        // Entries whose holder is null are skipped, so they add nothing to the view.
        builder.holders.forEach { holderData ->
            holderData.holder?.let {
                builder.applyHolder(view, it, holderData.id, dataElement)
            }
        }

        (view as ConstraintLayout).requestLayout()

        // The returned value is the builder's component holder wrapping the view, not the view
        // itself.
        return builder.customizeDisplay(view)
    }

    @JvmName("internal_getIncomingBubbleHolder")
    public fun internal_getIncomingBubbleHolder(bubbleContentAdapter: BubbleContentAdapter): BubbleContentHolder {
        return BubbleContentHolder(bubbleContentAdapter)
    }
}
