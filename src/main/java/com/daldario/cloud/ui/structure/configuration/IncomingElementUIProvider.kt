/*
 * Builds view holders for incoming chat bubbles. overrideFactory (BubbleFactory by default)
 * creates a bubble content adapter, which is passed through configure and wrapped in a
 * BubbleContentHolder. That holder becomes the bubble of an IncomingBuilder, whose holders are
 * applied to a ChatElementView and wrapped in a ChatBubbleComponentViewHolder. baseConfig stacks
 * timestamp defaults and the SDK incoming customization onto an adapter. The class also owns
 * providers for quick replies, carousels and time slot pickers.
 */
package com.daldario.cloud.ui.structure.configuration

import android.content.Context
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
 * Configures the ui related only to incoming elements
 */
class IncomingElementUIProvider(
    context: Context,
    private val timestampUIProvider: TimestampUIProvider = TimestampUIProvider(context)
)
    : UIProvider<IncomingElementUIProvider.IncomingBubbleFactory, BubbleContentUIAdapter, IncomingElementModel>() {

    /**
     * Public, unlike the carousel and time slot picker providers, which stay internal to the
     * module.
     */
    val quickReplyUIProvider: QuickReplyUIProvider = QuickReplyUIProvider()
    internal val carouselUIProvider: CarouselUIProvider = CarouselUIProvider()
    internal val timeSlotPickerUIProvider: TimeSlotPickerUIProvider = TimeSlotPickerUIProvider()

    //region configuration
    init {
        // setDefaults with the shared timestampUIProvider runs first, and
        // applySDKIncomingCustomization receives its result. It is assigned during construction,
        // before any holder can be requested.
        baseConfig = { adapter ->
            BubbleFactory
                .applySDKIncomingCustomization(
                    adapter.setDefaults(timestampUIProvider)
                )
        }
    }

    /**
     * Replacing this affects only bubbles created by later calls to
     * internal_getIncomingViewHolder.
     */
    override var overrideFactory: IncomingBubbleFactory = BubbleFactory

    interface IncomingBubbleFactory {
        fun createIncoming(context: Context): BubbleContentAdapter
    }
    //endregion

    /**
     * @suppress
     */
    @JvmName("internal_getIncomingViewHolder")
    internal fun internal_getIncomingViewHolder(
        context: Context, controller: UIElementController
    ): ChatElementViewHolder {
        // dataElement is left at its null default, so every holder is applied without a content
        // element.
        return ChatBubbleComponentViewHolder(injectCustomIncomingElement(context), controller)
    }

    private fun injectCustomIncomingElement(
        context: Context,
        dataElement: ContentChatElement? = null
    ): ChatElementComponentHolder {
        val builder = ChatElementView.IncomingBuilder()

        // The configure result is cast to BubbleContentAdapter; a value of another type throws
        // ClassCastException here.
        builder.bubbleView(internal_getIncomingBubbleHolder(configure(overrideFactory.createIncoming(context)) as BubbleContentAdapter))

        // Runs before chatElementView and holders are read below, which depend on it.
        builder.prepareHolders(context)
        // Reuse the builder's view if present, otherwise instantiate one through its Context constructor
        val view = builder.chatElementView as? ChatElementView
            ?: ChatElementView::class.java.getConstructor(Context::class.java).newInstance(context)
        // Entries whose holder is null are skipped; the rest are applied in the builder's list
        // order.
        builder.holders.forEach {
            if (it.holder != null) {
                builder.applyHolder(view, it.holder!!, it.id, dataElement)
            }
        }
        // Asks for a new layout pass, since the applied holders have changed the view's contents.
        view.requestLayout()

        // The result of customizeDisplay, not the raw view, is what the view holder wraps.
        return builder.customizeDisplay(view)
    }

    /**
     * @suppress
     */
    @JvmName("internal_getIncomingBubbleHolder")
    internal fun internal_getIncomingBubbleHolder(
        bubbleContentAdapter: BubbleContentAdapter
    ): BubbleContentHolder {
        // Receives an adapter that injectCustomIncomingElement has already run through configure.
        return BubbleContentHolder(bubbleContentAdapter)
    }
}
