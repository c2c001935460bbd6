/*
 * Creates chat engines by requested class. MessengerEngine yields a MessengerChat whose functions
 * run through a delaying scheduler, and any other class yields a DummyEngine, cast to the
 * requested type.
 */
package com.daldario.cloud.integration.utils

import android.content.Context

import com.daldario.cloud.integration.core.ChatEngine
import com.daldario.cloud.integration.core.DelayingFunctionScheduler
import com.daldario.cloud.integration.messenger.MessengerChat
import com.daldario.cloud.integration.messenger.MessengerEngine

@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
interface ChatEngineFactory {
    fun <T : ChatEngine<*, *>> create(context: Context, engineType: Class<T>): T

    class Default : ChatEngineFactory {
        @Suppress("UNCHECKED_CAST") // Guarded by the engineType check
        override fun <T : ChatEngine<*, *>> create(context: Context, engineType: Class<T>): T =
            if (engineType == MessengerEngine::class.java) {
                // The check is class equality, so a subclass of MessengerEngine requested here
                // gets the dummy branch instead.
                MessengerChat(
                    context = context,
                    functionsPipeline = DelayingFunctionScheduler(MESSAGE_SENDING_RATE_DELAY)
                )
            } else {
                ChatEngine.DummyEngine()
            } as T
    }
}
