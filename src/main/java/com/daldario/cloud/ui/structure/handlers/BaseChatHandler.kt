/*
 * Base chat handler that holds its event listener through a soft reference and forwards events to
 * it on coroutineDispatcher. passEvent is the single way out: both passStateEvent overloads pass
 * or build a StateEvent and hand it to passEvent, which drops the event when no listener is set or
 * the reference has been cleared. onPause and onResume toggle the paused flag, and overrides must
 * call them. isActive, chatRepository, reconnectChat and updateCustomAttributes are inert defaults
 * for subclasses to replace.
 */
package com.daldario.cloud.ui.structure.handlers

import android.util.Log

import androidx.annotation.CallSuper

import com.daldario.cloud.core.utils.Event
import com.daldario.cloud.core.utils.EventListener
import com.daldario.cloud.integration.core.StateEvent
import com.daldario.cloud.integration.core.configuration.ChatSettings
import com.daldario.cloud.ui.adapter.ChatRepository
import com.daldario.cloud.ui.structure.configuration.UiConfigurations
import com.daldario.cloud.ui.utils.runMain
import com.daldario.cloud.ui.utils.softRef

import java.lang.ref.SoftReference

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

abstract class BaseChatHandler(): ChatHandler {

    /**
     * Dispatcher that passEvent hands to runMain; it is an internal var, so code in the same
     * module can swap it.
     */
    internal var coroutineDispatcher: CoroutineDispatcher = Dispatchers.Main
    internal var ioDispatcher: CoroutineDispatcher = Dispatchers.IO

    /**
     * A soft reference, so the handler alone does not keep the listener reachable; once the
     * reference is cleared, listener reads null.
     */
    private var wEventListener: SoftReference<EventListener>? = null
    var listener: EventListener?
        get() = wEventListener?.get()
        // Renamed on the JVM so it doesn't clash with ChatHandler.setListener
        @JvmName("listener")
        protected set(value) {
            wEventListener = value?.softRef()
        }

    /**
     * Protected, so subclasses can check whether the handler is currently paused.
     */
    protected var paused: Boolean = false

    override val isActive: Boolean get() = false
    override val chatRepository: ChatRepository get() = ChatRepository.DummyRepository()

    @Suppress("UNCHECKED_CAST")
    protected open fun <T: ChatSettings> initChatSettings(): T {
        return ChatSettings() as T
    }

    protected fun passEvent(event: Event) {
        listener?.runMain(coroutineDispatcher) { it.handleEvent(event.type, event) }
    }

    protected open fun passStateEvent(event: StateEvent) {
        passEvent(event)
    }

    protected open fun passStateEvent(state: String, data: Any? = null) {
        passEvent(StateEvent(state, data))
    }

    /**
     * The property setter is protected, so this override is the public way to replace the
     * listener; passing null removes it.
     */
    override fun setListener(listener: EventListener?) {
        this.listener = listener
    }

    override fun destruct() {
        Log.d(TAG_BaseChatHandler, ":destruct")
        // After this, passEvent finds no listener and drops every event.
        wEventListener?.clear()
    }

    @CallSuper
    override fun onPause() {
        Log.d(TAG_BaseChatHandler, "${javaClass.name} :onPause")
        paused = true
    }

    @CallSuper
    override fun onResume() {
        Log.d(TAG_BaseChatHandler, "${javaClass.name} :onResume")
        paused = false
    }

    override fun reconnectChat() {}
    override fun updateCustomAttributes(customAttributes: Map<String, String>) {}

    override fun isEnabled(name: String, defaultValue : Boolean?, data : Any?): Boolean? {
        // An explicit defaultValue wins over the feature default.
        val value = defaultValue ?: UiConfigurations.FeaturesDefaults.isEnabled(name)
        // For example, isEnabled("x", null, data) takes the feature default for "x" and passes it
        // with the name to configurationRepository, whose answer is returned.
        return configurationRepository.isEnabled(name, value)
    }

}
