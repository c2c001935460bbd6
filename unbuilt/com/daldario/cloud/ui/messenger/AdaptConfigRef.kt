/*
 * Function value bound to a UIConfigAdapter receiver that forwards three arguments to its
 * adaptConfig method. This lets that method be passed where a (Context?, MessengerSettings?,
 * ChatUIProvider) -> Unit is expected.
 */
package com.daldario.cloud.ui.messenger

import android.content.Context
import com.daldario.cloud.integration.messenger.MessengerSettings
import com.daldario.cloud.ui.structure.configuration.ChatUIProvider
import kotlin.jvm.internal.FunctionReferenceImpl

internal class AdaptConfigRef(receiver: Any?) :
    FunctionReferenceImpl(
        3,
        receiver,
        MessengerChatUIHandler.UIConfigAdapter::class.java,
        "adaptConfig",
        "adaptConfig\$ui(Landroid/content/Context;Lcom/daldario/cloud/integration/messenger/MessengerSettings;Lcom/daldario/cloud/ui/structure/configuration/ChatUIProvider;)V",
        0,
    ),
    Function3<Context?, MessengerSettings?, ChatUIProvider, Unit> {
    /**
     * The stored receiver is cast on each call, so a receiver of any other type fails here with
     * ClassCastException.
     */
    override operator fun invoke(
        p0: Context?,
        p1: MessengerSettings?,
        p2: ChatUIProvider,
    ) {
        (receiver as MessengerChatUIHandler.UIConfigAdapter).adaptConfig(p0, p1, p2)
    }
}
