/*
 * Base class for attach services: it reports a picked file URI as a "file_attach" user event,
 * carrying the onAttach callback, to whichever event listener the provider returns.
 */
package com.daldario.cloud.ui.services

import android.net.Uri
import androidx.fragment.app.Fragment
import com.daldario.cloud.core.utils.EventListener
import com.daldario.cloud.integration.core.FileAttachEventData
import com.daldario.cloud.integration.core.UserEvent

abstract class AbstractAttachService(
    val fragment: Fragment,
    val eventListenerProvider: () -> EventListener?,
){
    /**
     * Fires an event to notify that a file attachment is being sent.
     */
    protected fun fireAttachFileEvent(uri: Uri, onAttach: () -> Unit = {}) {
        // The provider is called on every fire, so a listener set later is still reached; if it
        // returns null, no event is sent.
        eventListenerProvider()?.handleEvent(
            "user_action",
            UserEvent("file_attach", FileAttachEventData(uri, onAttach))
        )
    }
}
