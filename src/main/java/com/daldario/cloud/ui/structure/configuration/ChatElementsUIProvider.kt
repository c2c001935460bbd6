/*
 * Groups the chat element UI providers so one object hands them out. Incoming and outgoing
 * providers share a single timestamp provider, while the system and divided-system providers are
 * built from the context alone. The overridable factory only supplies the waiting progress layout,
 * and the internal helper wraps a given view in a ProgressViewHolder.
 */
package com.daldario.cloud.ui.structure.configuration

import android.content.Context
import android.view.View
import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.viewholder.ProgressViewHolder
import com.daldario.cloud.ui.viewholder.base.ChatComponentViewHolder
import kotlin.jvm.JvmName

/**
 * Datestamp and timestamp providers are created from the context only when not passed in;
 * whichever timestamp instance results is the same one handed to both the incoming and outgoing
 * providers.
 */
class ChatElementsUIProvider internal constructor(
    context: Context,
    datestampUIProvider: DatestampUIProvider = DatestampUIProvider(context),
    timestampUIProvider: TimestampUIProvider = TimestampUIProvider(context),
) : UIProvider<ChatElementsUIProvider.ChatElementsFactory, Unit, Unit>() {

    interface ChatElementsFactory {
        fun waitingProgressInfo(): ViewInfo {
            return ViewInfo(R.layout.progress_item_viewholder)
        }

        class Defaults : ChatElementsFactory
    }

    override var overrideFactory: ChatElementsFactory = ChatElementsFactory.Defaults()

    val incomingUIProvider = IncomingElementUIProvider(context, timestampUIProvider)
    val outgoingUIProvider = OutgoingElementUIProvider(context, timestampUIProvider)
    val systemUIProvider = SystemElementUIProvider(context)
    val dividedSystemUIProvider = DividedSystemElementUIProvider(context)

    @get:JvmName("internal_getDatestampUIProvider")
    internal val datestampUIProvider: DatestampUIProvider = datestampUIProvider

    @JvmName("internal_getProgressViewHolder")
    internal fun getProgressViewHolder(view: View): ChatComponentViewHolder {
        return ProgressViewHolder(view)
    }
}
