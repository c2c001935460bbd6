/*
 * Describes a chat engine tied to one account type and one listener type, whose lifecycle and
 * messaging methods all default to doing nothing, so implementers override only what they need.
 */
package com.daldario.cloud.integration.core

import com.daldario.cloud.core.model.ChatStatement
import com.daldario.cloud.integration.core.configuration.ConfigurationLoadStrategy

@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
interface ChatEngine<Acc : AccountInfo, LST : ChatListener> {

    val account: Acc

    val isActive: Boolean
        get() = false

    /**
     * The default getter builds a fresh ChatState on every read, so nothing set on it persists.
     */
    @Deprecated(message = "Will be removed in future release")
    val chatState: ChatState
        get() = ChatState()

    var configurationLoadStrategy: ConfigurationLoadStrategy
    var chatListener: LST?

    fun prepare(accountInfo: Acc) {}

    fun create(){}

    fun start(){}

    fun reconnect(){}

    fun end(forceClose: Boolean){}

    fun disconnect(){}

    @Deprecated(message = "Will be removed in a future release. Use reconnect() instead.", replaceWith = ReplaceWith("reconnect()"))
    fun connectToClientFromBackground(){}

    fun destruct(){}

    /**
     * The default returns a fixed placeholder id without posting anything.
     */
    fun postMessage(message: String): String {
        return "DUMMY_ID"
    }

    fun postMessage(message: ChatStatement) {}

    /**
     * Supplies only the abstract members, so every other call falls back to the interface
     * defaults.
     */
    @Deprecated(message = "Will be removed in future release")
    class DummyEngine(): ChatEngine<Account, ChatListener> {
        override val account = Account()

        override var configurationLoadStrategy: ConfigurationLoadStrategy = ConfigurationLoadStrategy.Default()

        override var chatListener: ChatListener? = null
    }

}
