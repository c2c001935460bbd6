/*
 * Full chat handler contract: it exposes the engine, the configuration and chat repositories and a
 * history data producer, receives events as an EventListener, and adds pause, resume and
 * reauthorization to the session lifecycle of ConfinedChatHandler.
 */
package com.daldario.cloud.ui.structure.handlers

import com.daldario.cloud.core.model.ChatStatement
import com.daldario.cloud.core.utils.EventListener
import com.daldario.cloud.integration.core.ChatEngine
import com.daldario.cloud.integration.core.history.ChatDataProducer
import com.daldario.cloud.ui.adapter.ChatRepository
import com.daldario.cloud.ui.structure.configuration.ConfigurationRepository

interface ChatHandler : EventListener, ConfinedChatHandler {

    val engine: ChatEngine<*, *>
    val configurationRepository: ConfigurationRepository<*>
    val chatRepository: ChatRepository
    /**
     * Unless overridden, each read creates a new Default producer.
     */
    val chatDataProducer: ChatDataProducer get() = ChatDataProducer.Default()

    fun setListener(listener: EventListener?) {
        /* do nothing */
    }

    fun onPause()

    fun onResume()

    fun postAccepted(message: ChatStatement) {}

    fun reauthorizeImplicitFlow()

}
