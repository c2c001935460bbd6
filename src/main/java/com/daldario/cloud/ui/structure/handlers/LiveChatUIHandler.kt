/*
 * Base for live chat UI handlers. It marks the handler as live, shows or removes the LoadingCmp
 * component through the chat delegate, enables chat input again on resume, and forwards engine
 * errors to the listener as an ErrorEvent.
 */
package com.daldario.cloud.ui.structure.handlers

import android.content.Context
import android.util.Log

import com.daldario.cloud.core.utils.NRError
import com.daldario.cloud.integration.core.ChatListener
import com.daldario.cloud.integration.core.ErrorEvent
import com.daldario.cloud.ui.utils.runMain
import com.daldario.cloud.ui.views.autocomplete.ChatInputData

abstract class LiveChatUIHandler(context: Context) : BaseChatUIHandler(context), ChatListener {

    val TAG = this::class.simpleName

    override val isLiveChat: Boolean get() = true

    /**
     * The second argument comes from getString on a name built from the key with each "#" replaced
     * by "_", so "a#b" gives "R.string.a_b".
     */
    protected fun getBranding(brandingKey: String): String = getBranding(brandingKey, getString( "R.string.${brandingKey.replace("#", "_")}" ))

    protected fun waiting(isWaiting: Boolean) {
        // Runs on coroutineDispatcher, and nothing happens when no delegate is set. Removal passes
        // false for onlyHide.
        chatDelegate?.runMain(coroutineDispatcher) { delegate ->
            if(isWaiting) delegate.updateCmp("LoadingCmp")
            else delegate.removeCmp("LoadingCmp", false)
        }
    }


    override fun onResume() {
        super.onResume()
        enableChatInput(true, ChatInputData())
    }

    override fun destruct() {
        Log.d("LiveChatUIHandler", ":destruct" )
        super.destruct()
    }

    override fun onError(error: NRError) {
        passEvent(ErrorEvent(error))
    }

}
