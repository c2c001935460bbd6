/*
 * Builds the chat bubble views and applies the default look for incoming and outgoing messages.
 * The two create methods return a bare BubbleContentView each, and the styling is applied
 * separately by passing that bubble's BubbleContentUIAdapter through the matching customization
 * method. The two customizations mirror each other: the margins are swapped, the alignment is
 * flipped between START and END, and the status spacing moves to the opposite edge. Each method
 * changes the adapter it is given and hands the same instance back, so calls can be chained.
 */
package com.daldario.cloud.ui.views.chatelement

import android.content.Context
import android.view.Gravity
import androidx.core.content.ContextCompat
import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.structure.configuration.IncomingElementUIProvider
import com.daldario.cloud.ui.structure.configuration.OutgoingElementUIProvider
import com.daldario.cloud.ui.structure.configuration.StyleConfig
import com.daldario.cloud.ui.utils.getPx
import com.daldario.cloud.ui.views.adapters.BubbleContentUIAdapter

object BubbleFactory :
    IncomingElementUIProvider.IncomingBubbleFactory,
    OutgoingElementUIProvider.OutgoingFactory {
    /**
     * Returns a new, unstyled view for every call; incoming styling only comes from
     * applySDKIncomingCustomization.
     */
    override fun createIncoming(context: Context): BubbleContentView {
        return BubbleContentView(context)
    }

    /**
     * Builds the same view type as createIncoming, so direction is decided only by which
     * customization is applied afterwards.
     */
    override fun createOutgoing(context: Context): BubbleContentView {
        return BubbleContentView(context)
    }

    /**
     * Changes the given adapter in place and returns it, leaving incoming bubbles pinned to the
     * start and bottom without a status view.
     */
    internal fun applySDKIncomingCustomization(adapter: BubbleContentUIAdapter): BubbleContentUIAdapter {
        with(adapter) {
            setAccessibilityIds(R.id.agent_message, R.id.agent_time)
            adaptSelectableText = true
            setTextStyle(
                StyleConfig(
                    16,
                    ContextCompat.getColor(uiContext, R.color.incoming_text)
                )
            )

            uiBackground = ContextCompat.getDrawable(uiContext, R.drawable.incoming_back)
            // With zero bubble padding, all inner spacing comes from setTextPadding below.
            setBubblePadding(0, 0, 0, 0)
            // The left margin uses bubble_margin_start and the right uses bubble_margin_end;
            // getDimension returns a float that toInt truncates.
            setMargins(
                uiContext.resources.getDimension(R.dimen.bubble_margin_start).toInt(),
                0,
                uiContext.resources.getDimension(R.dimen.bubble_margin_end).toInt(),
                0
            )
            // The bottom padding is 17.getPx() while the other sides use 12.getPx().
            setTextPadding(12.getPx(), 12.getPx(), 12.getPx(), 17.getPx())
            setComponentAlignment(Gravity.START or Gravity.BOTTOM)
            setStatusIconConfig(R.style.chat_textview_status_icon_style)
            setStatusbarComponentsAlignment(Gravity.START)
            setStatusMargins(12.getPx(), 0, 0, 0)
            enableStatusView(false)
            // Links take the same color as the body text, so they are set apart only by the
            // formatter's own styling.
            setLinkTextColor(ContextCompat.getColor(uiContext, R.color.incoming_text))
            return adapter
        }
    }

    /**
     * Mirror of the incoming setup: same text size and padding, but with outgoing colors, the
     * end-side alignment and a status bar enabled.
     */
    internal fun applySDKOutgoingCustomization(adapter: BubbleContentUIAdapter): BubbleContentUIAdapter {
        with(adapter) {
            setAccessibilityIds(R.id.user_message, R.id.user_time)
            adaptSelectableText = true
            setTextStyle(
                StyleConfig(
                    16,
                    ContextCompat.getColor(uiContext, R.color.outgoing_text)
                )
            )
            uiBackground = ContextCompat.getDrawable(uiContext, R.drawable.outgoing_back)
            setBubblePadding(0, 0, 0, 0)
            setTextPadding(12.getPx(), 12.getPx(), 12.getPx(), 17.getPx())
            setStatusIconConfig(R.style.chat_textview_status_icon_style)
            setStatusbarComponentsAlignment(Gravity.END)
            setStatusMargins(0, 0, 12.getPx(), 0)
            // The margin dimensions are swapped compared with incoming, so outgoing bubbles keep
            // the larger gap on the opposite side.
            setMargins(
                uiContext.resources.getDimension(R.dimen.bubble_margin_end).toInt(),
                0,
                uiContext.resources.getDimension(R.dimen.bubble_margin_start).toInt(),
                0
            )
            setComponentAlignment(Gravity.END or Gravity.BOTTOM)
            enableStatusbar(true)
            setLinkTextColor(ContextCompat.getColor(uiContext, R.color.outgoing_text))
            return adapter
        }
    }
}
