/*
 * Function value bound to a MessengerChatUIHandler, usable as a (DownloadableFile) -> Unit
 * callback. It reports each DownloadableFile it receives to onAttachmentPreviewStatusChange.
 */
package com.daldario.cloud.ui.messenger

import com.daldario.cloud.integration.messenger.attachment.DownloadableFile
import kotlin.jvm.internal.FunctionReferenceImpl

internal class AttachmentPreviewStatusRef(receiver: Any?) :
    FunctionReferenceImpl(
        1,
        receiver,
        MessengerChatUIHandler::class.java,
        "onAttachmentPreviewStatusChange",
        "onAttachmentPreviewStatusChange(Lcom/daldario/cloud/integration/messenger/attachment/DownloadableFile;)V",
        0,
    ),
    (DownloadableFile) -> Unit {
    /**
     * The receiver is stored untyped and cast here on each invocation.
     */
    override operator fun invoke(p0: DownloadableFile) {
        (receiver as MessengerChatUIHandler).onAttachmentPreviewStatusChange(p0)
    }
}
