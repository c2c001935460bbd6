/*
 * Builds view holders for outgoing chat bubbles. The bubble content holder comes from
 * internal_getBubbleContentHolder, which runs overrideFactory's adapter through configure. That
 * holder is set on an OutgoingBuilder, whose holders are applied to a ChatElementView and wrapped
 * in a ChatBubbleComponentViewHolder. Since the class and that method are open, a subclass can
 * supply a different bubble content holder. The timestampUIProvider is shared with the time slot
 * confirmation provider.
 */
package com.daldario.cloud.ui.structure.configuration

import android.content.Context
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
 * Configures the ui related only to outgoing elements
 */
open class OutgoingElementUIProvider(
    context: Context,
    internal val timestampUIProvider: TimestampUIProvider = TimestampUIProvider(context)
)
    : UIProvider<OutgoingElementUIProvider.OutgoingFactory, BubbleContentUIAdapter, OutgoingElementModel>() {

    /**
     * Receives the same timestampUIProvider instance that baseConfig uses for bubble defaults.
     */
    internal val timeSlotConfirmationUIProvider: TimeSlotConfirmationUIProvider = TimeSlotConfirmationUIProvider(timestampUIProvider)

    //region configuration
    init {
        // Timestamp defaults are set first, then applySDKOutgoingCustomization is applied to the
        // returned adapter. It is assigned in init, so it is present from construction.
        baseConfig = { adapter ->
            BubbleFactory
                .applySDKOutgoingCustomization(
                    adapter.setDefaults(timestampUIProvider)
                )
        }
    }

    /**
     * Only bubbles created after a replacement use the new factory.
     */
    override var overrideFactory: OutgoingFactory = BubbleFactory

    interface OutgoingFactory {
        fun createOutgoing(context: Context): BubbleContentAdapter
    }
    //endregion

    /**
     * @suppress
     */
    @JvmName("internal_getOutgoingViewHolder")
    internal fun internal_getOutgoingViewHolder(
        context: Context, controller: UIElementController
    ): ChatElementViewHolder {
        // Passes null, so holders are applied without a content element.
        val componentHolder =
            injectCustomOutgoingBubble(context, null)

        return ChatBubbleComponentViewHolder(componentHolder, controller)
    }

    private fun injectCustomOutgoingBubble(
        context: Context,
        dataElement: ContentChatElement?
    ): ChatElementComponentHolder {
        val builder = ChatElementView.OutgoingBuilder()
        // Goes through the overridable method, so a subclass override changes every outgoing
        // bubble built here.
        builder.bubbleView(internal_getBubbleContentHolder(context))

        // Must run before chatElementView and holders are read.
        builder.prepareHolders(context)
        // Reuse the builder's view if present, otherwise instantiate one through its Context constructor
        val view = builder.chatElementView as? ChatElementView
            ?: ChatElementView::class.java.getConstructor(Context::class.java).newInstance(context)
        // Null holders are skipped; the others are applied in list order.
        builder.holders.forEach {
            if (it.holder != null) {
                builder.applyHolder(view, it.holder!!, it.id, dataElement)
            }
        }
        // Triggers a new layout pass after the holders have modified the view.
        view.requestLayout()

        // The view holder wraps whatever customizeDisplay returns.
        return builder.customizeDisplay(view)
    }

    /**
     * @suppress
     */
    internal open fun internal_getBubbleContentHolder(context: Context): BubbleContentHolder {
        // The configure result is cast to BubbleContentAdapter and throws ClassCastException if it
        // is another type.
        return BubbleContentHolder(configure(overrideFactory.createOutgoing(context)) as BubbleContentAdapter)
    }
}
