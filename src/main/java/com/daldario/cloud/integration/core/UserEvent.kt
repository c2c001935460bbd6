/*
 * Wraps a user action name in an Event of type "user_action" with an optional payload and
 * post-event callback; the companion lists the action names.
 */
package com.daldario.cloud.integration.core

import com.daldario.cloud.core.utils.Event
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Deprecated(message = "Not for external use. Public access will be removed in 3.0.0.")
open class UserEvent @JvmOverloads constructor(
    val action: String,
    data: Any? = null,
    postEvent: (() -> Unit)? = null
) : Event("user_action", data, postEvent) {

    /**
     * Values are snake_case strings that can differ from the names, for example ActionFileOpen is
     * "attachment_open", so match on these constants.
     */
    companion object {
        @Deprecated(message = "Will be removed in future release")
        const val ActionOptionSelection = "option_selection"
        const val QuickOptionSelection = "quick_option_selection"
        const val CardReplySelection = "card_reply_selection"
        const val TimeSlotPickerSubmit = "time_slot_picker_submit"

        @Deprecated(message = "Will be removed in future release")
        const val ActionArticle = "open_article"

        @Deprecated(message = "Will be removed in future release")
        const val ActionLinkedArticle = "linked_article"
        const val ActionLink = "link_clicked"
        const val ActionPhone = "phone_number_clicked"

        @Deprecated(message = "Will be removed in future release")
        const val ActionFeedback = "feedback"
        const val ActionUserTyping = "user_typing"
        const val ActionAttachmentDownload = "attachment_download"
        const val ActionFileOpen = "attachment_open"
        const val ActionFileAttach = "file_attach"
        const val ActionFileDetach = "file_detach"
        const val ActionFileUpload = "file_upload"

        /**
         * Allowed on parameters and constructors but kept only in source, so it is absent from
         * compiled classes and has no effect at runtime.
         */
        @Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.CONSTRUCTOR)
        @Retention(AnnotationRetention.SOURCE)
        annotation class Actions
    }
}
