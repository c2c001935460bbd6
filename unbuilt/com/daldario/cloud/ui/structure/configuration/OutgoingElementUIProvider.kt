package com.daldario.cloud.ui.structure.configuration

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import com.daldario.cloud.ui.structure.elements.ContentChatElement
import com.daldario.cloud.ui.structure.elements.OutgoingElementModel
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
 * Provides a customizable chat element that allows developers to modify the appearance of outgoing
 * elements presented to the user via their respective [ChatBubbleComponentViewHolder] layout.
 *
 * Default chat element is a [BubbleContentAdapter].
 *
 * This class extends the [UIProvider] to customize the outgoing chat element,
 * allowing developers to provide a different UI element for the outgoing elements to
 * better fit their application's design or branding.
 *
 * @property timestampUIProvider Provides timestamp customizations.
 */
public open class OutgoingElementUIProvider(
    context: Context,
    internal val timestampUIProvider: TimestampUIProvider = TimestampUIProvider(context)
) : UIProvider<OutgoingElementUIProvider.OutgoingFactory, BubbleContentUIAdapter, OutgoingElementModel>() {

    internal val timeSlotConfirmationUIProvider = TimeSlotConfirmationUIProvider()

    init {
        setBaseConfig {
            // setDefaults runs first and its result goes to applySDKOutgoingCustomization, so the
            // SDK outgoing customization is applied last.
            BubbleFactory.applySDKOutgoingCustomization(setDefaults(it, timestampUIProvider))
        }
    }

    override var overrideFactory: OutgoingFactory = BubbleFactory
    public interface OutgoingFactory {
        public fun createOutgoing(context: Context): BubbleContentAdapter
    }

    @JvmName("internal_getOutgoingViewHolder")
    public fun internal_getOutgoingViewHolder(context: Context, controller: UIElementController): ChatElementViewHolder {
        // A null dataElement is passed, so holders are applied without content when the view
        // holder is built.
        return ChatBubbleComponentViewHolder(injectCustomOutgoingBubble(context, null), controller)
    }

    private fun injectCustomOutgoingBubble(
        context: Context,
        dataElement: ContentChatElement?
    ): ChatElementComponentHolder {

        val builder = ChatElementView.OutgoingBuilder()
        // The bubble comes from internal_getBubbleContentHolder, so overriding that method changes
        // every outgoing bubble built here.
        builder.bubbleView(internal_getBubbleContentHolder(context))
        builder.prepareHolders(context)

        // Falls back to a new ChatElementView when the builder provides none
        val view = builder.chatElementView as? ChatElementView
            ?: ChatElementView::class.java.getConstructor(Context::class.java).newInstance(context)

        // Holders that are null are skipped.
        builder.holders.forEach { holderData ->
            holderData.holder?.let {
                builder.applyHolder(view, it, holderData.id, dataElement)
            }
        }

        (view as ConstraintLayout).requestLayout()

        return builder.customizeDisplay(view)
    }

    /**
     * Open so that subclasses within the module can change how the outgoing bubble is built. The
     * adapter always passes through configure before being wrapped.
     */
    internal open fun internal_getBubbleContentHolder(context: Context): BubbleContentHolder {
        val bubbleContentAdapter = overrideFactory.createOutgoing(context)
        // A configure step that returns something other than BubbleContentAdapter fails here with
        // ClassCastException.
        return BubbleContentHolder(this.configure.invoke(bubbleContentAdapter) as BubbleContentAdapter)
    }
}
