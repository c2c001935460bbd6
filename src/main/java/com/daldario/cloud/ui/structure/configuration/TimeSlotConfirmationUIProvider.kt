/*
 * Builds the view holder for an outgoing time-slot confirmation bubble. A replaceable factory
 * creates the bubble content view, and configure styles it before it is wrapped in an outgoing
 * chat element and handed to ChatBubbleComponentViewHolder with the element controller. The
 * baseConfig set in init applies the timestamp style and then the SDK's outgoing customization.
 */
package com.daldario.cloud.ui.structure.configuration

import android.content.Context
import android.view.ViewGroup

import androidx.compose.runtime.internal.StabilityInferred

import com.daldario.cloud.ui.viewholder.ChatBubbleComponentViewHolder
import com.daldario.cloud.ui.viewholder.base.ChatElementViewHolder
import com.daldario.cloud.ui.viewholder.controllers.UIElementController
import com.daldario.cloud.ui.views.adapters.BubbleContentUIAdapter
import com.daldario.cloud.ui.views.chatelement.BubbleFactory
import com.daldario.cloud.ui.views.chatelement.ChatElementView
import com.daldario.cloud.ui.views.chatelement.TimeSlotConfirmationBubbleContentHolder
import com.daldario.cloud.ui.views.chatelement.TimeSlotConfirmationBubbleContentView

@StabilityInferred(parameters = 0)
internal class TimeSlotConfirmationUIProvider(
    private val timestampUIProvider: TimestampUIProvider
) : UIProvider<TimeSlotConfirmationUIProvider.TimeSlotConfirmationFactory,
        BubbleContentUIAdapter, Unit>() {

    /**
     * Replace overrideFactory with another implementation of this interface to supply a custom
     * bubble view; every holder built afterwards uses it.
     */
    interface TimeSlotConfirmationFactory {
        fun createBubbleView(context: Context): TimeSlotConfirmationBubbleContentView

        class Defaults : TimeSlotConfirmationFactory {
            override fun createBubbleView(context: Context): TimeSlotConfirmationBubbleContentView =
                TimeSlotConfirmationBubbleContentView(context)
        }
    }

    override var overrideFactory: TimeSlotConfirmationFactory = TimeSlotConfirmationFactory.Defaults()

    init {
        // A non-empty timestamp style is applied before the SDK's outgoing bubble customization.
        baseConfig = { adapter ->
            val style = timestampUIProvider.uiConfig.style.takeIf { !it.isEmpty() }
            if (style != null) adapter.setTimestampStyle(style)
            BubbleFactory.applySDKOutgoingCustomization(adapter)
        }
    }

    internal fun getTimeSlotConfirmationViewHolder(
        parent: ViewGroup,
        elementController: UIElementController,
    ): ChatElementViewHolder {
        val context = parent.context
        val bubbleView = overrideFactory.createBubbleView(context)
        // Styling happens on the bare content view, before it is placed inside the chat element.
        configure(bubbleView)

        // The content view is wrapped in a content holder and built into an outgoing chat element
        // using the same context as the bubble.
        val componentHolder = ChatElementView.OutgoingBuilder()
            .apply { bubbleView(TimeSlotConfirmationBubbleContentHolder(bubbleView)) }
            .build<ChatElementView>(context)
        return ChatBubbleComponentViewHolder(componentHolder, elementController)
    }
}
