/*
 * Creates bubble views for incoming and outgoing chat elements and holds the SDK's default styling
 * for each direction. Both create methods build a plain BubbleContentView. The two customization
 * functions then set up an adapter in place and return that same instance, so the calls can be
 * chained. The two styles mirror each other: incoming bubbles align to the bottom start with a
 * wide end margin, and outgoing bubbles align to the bottom end with a wide start margin.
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

object BubbleFactory : IncomingElementUIProvider.IncomingBubbleFactory, OutgoingElementUIProvider.OutgoingFactory {

    /**
     * Colors and drawables are looked up through this adapter's own uiContext, not a shared
     * context.
     */
    internal fun applySDKIncomingCustomization(adapter: BubbleContentUIAdapter): BubbleContentUIAdapter {
        return adapter.apply {
            setAccessibilityIds(
                R.id.agent_message,
                R.id.agent_time
            )
            setAdaptSelectableText(adaptStyle = true)
            setTextStyle(
                StyleConfig(
                    size = 16,
                    color = ContextCompat.getColor(uiContext, R.color.incoming_text)
                )
            )

            setUiBackground(ContextCompat.getDrawable(uiContext, R.drawable.incoming_back))
            setBubblePadding(0, 0, 0, 0)
            setMargins(getPx(16), 0, getPx(86), 0)
            setTextPadding(getPx(12), getPx(12), getPx(12), getPx(12))
            setComponentAlignment(Gravity.BOTTOM or Gravity.START)

            setStatusIconConfig(R.style.chat_textview_status_icon_style)
            setStatusbarComponentsAlignment(Gravity.START)
            setStatusMargins(getPx(12), 0, 0, 0)
            // Incoming bubbles switch the status view off, whereas the outgoing setup turns the
            // status bar on.
            enableStatusView(false)
            setLinkTextColor(ContextCompat.getColor(uiContext, R.color.incoming_text))
        }
    }

    internal fun applySDKOutgoingCustomization(adapter: BubbleContentUIAdapter): BubbleContentUIAdapter {
        return adapter.apply {
            setAccessibilityIds(
                R.id.user_message,
                R.id.user_time
            )
            setAdaptSelectableText(adaptStyle = true)

            setTextStyle(
                StyleConfig(
                    size = 16,
                    color = ContextCompat.getColor(uiContext, R.color.outgoing_text)
                )
            )

            setUiBackground(ContextCompat.getDrawable(uiContext, R.drawable.outgoing_back))
            setBubblePadding(0, 0, 0, 0)
            setTextPadding(getPx(12), getPx(12), getPx(12), getPx(12))
            setStatusIconConfig(R.style.chat_textview_status_icon_style)
            setStatusbarComponentsAlignment(Gravity.END)
            setStatusMargins(0, 0, getPx(12), 0)
            // Mirrors the incoming margins, with getPx(86) at the start and getPx(16) at the end,
            // which pushes the bubble toward the end edge.
            setMargins(getPx(86), 0, getPx(16), 0)
            setComponentAlignment(Gravity.BOTTOM or Gravity.END)
            enableStatusbar(true)
            setLinkTextColor(ContextCompat.getColor(uiContext, R.color.outgoing_text))
        }
    }

    /**
     * Returns a new view on every call and applies no styling; applySDKIncomingCustomization does
     * that as a separate step.
     */
    override fun createIncoming(context: Context): BubbleContentView {
        return BubbleContentView(context)
    }

    override fun createOutgoing(context: Context): BubbleContentView {
        return BubbleContentView(context)
    }
}
