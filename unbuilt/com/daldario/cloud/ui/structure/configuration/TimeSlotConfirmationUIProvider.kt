/*
 * Builds the view holder for a time slot confirmation, shown as an outgoing chat bubble. The
 * factory creates the content view, and configure applies this provider's configuration to it. The
 * view is then wrapped in a content holder, placed in an outgoing ChatElementView and paired with
 * the element controller in a ChatBubbleComponentViewHolder.
 */
package com.daldario.cloud.ui.structure.configuration

import android.content.Context
import android.view.ViewGroup
import com.daldario.cloud.ui.viewholder.ChatBubbleComponentViewHolder
import com.daldario.cloud.ui.viewholder.base.ChatElementViewHolder
import com.daldario.cloud.ui.viewholder.controllers.UIElementController
import com.daldario.cloud.ui.views.adapters.BubbleContentUIAdapter
import com.daldario.cloud.ui.views.chatelement.BubbleFactory
import com.daldario.cloud.ui.views.chatelement.ChatElementView
import com.daldario.cloud.ui.views.chatelement.TimeSlotConfirmationBubbleContentHolder
import com.daldario.cloud.ui.views.chatelement.TimeSlotConfirmationBubbleContentView

internal class TimeSlotConfirmationUIProvider : UIProvider<TimeSlotConfirmationUIProvider.TimeSlotConfirmationFactory, BubbleContentUIAdapter, Unit>() {

    init {
        // Passes setBaseConfig a lambda that applies the outgoing bubble customization from
        // BubbleFactory to the adapter, and does so at construction, before any holder is built.
        setBaseConfig { adapter -> BubbleFactory.applySDKOutgoingCustomization(adapter) }
    }

    interface TimeSlotConfirmationFactory {

        class Defaults : TimeSlotConfirmationFactory {
            override fun createBubbleView(context: Context): TimeSlotConfirmationBubbleContentView {
                return TimeSlotConfirmationBubbleContentView(context)
            }
        }

        /**
         * Creates the bubble content view for the time slot confirmation element.
         *
         * The returned view is wrapped in a [TimeSlotConfirmationBubbleContentHolder]
         * and rendered inside a standard outgoing chat bubble.
         */
        fun createBubbleView(context: Context): TimeSlotConfirmationBubbleContentView
    }

    /**
     * Replacing this factory changes the content view only for holders created afterwards.
     */
    override var overrideFactory: TimeSlotConfirmationFactory = TimeSlotConfirmationFactory.Defaults()

    internal fun getTimeSlotConfirmationViewHolder(parent: ViewGroup, elementController: UIElementController): ChatElementViewHolder {
        val bubbleView = overrideFactory.createBubbleView(parent.context)
        // configure runs before the view is wrapped and built into the bubble, so the
        // configuration is already in place when the bubble is assembled.
        configure(bubbleView)
        val bubbleBuilder = ChatElementView.OutgoingBuilder().apply {
            bubbleView(TimeSlotConfirmationBubbleContentHolder(bubbleView))
        }
        val elementComponentHolder = bubbleBuilder.build<ChatElementView>(parent.context)
        return ChatBubbleComponentViewHolder(elementComponentHolder, elementController)
    }
}
