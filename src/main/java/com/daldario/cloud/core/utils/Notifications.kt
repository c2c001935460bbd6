/*
 * Defines string keys that name notifications, held as compile-time constants in the companion
 * object. The annotation is kept only in source, so callers use the constants rather than applying
 * the annotation.
 */
package com.daldario.cloud.core.utils

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * The Notifications annotation provides the list of notifications
 * triggered in the framework.
 */
@Retention(AnnotationRetention.SOURCE)
@Deprecated(message = "Will be removed in a future release")
annotation class Notifications {

    /**
     * Each const val is inlined as a string literal wherever it is used.
     */
    companion object {
        const val ChatAccepted = "on_chat_accepted"
        const val ClearSticky = "clear_sticky_element"
        const val ChatEnd = "on_chat_end"
        const val RemovablesUpdate = "removables_update"
        const val RemovablesUpdate_elementId = "removable_element_id"
        const val QueuePosition = "queue_position"
        const val TestNotifications = "injectNotification"
        const val UploadProgress = "upload_progress"
        const val UploadStart = "upload_start"
        const val UploadEnd = "upload_end"
        const val UploadFailed = "upload_failed"
        const val ChatInterruption = "chat_interruption"
        const val ClearConversation = "on_clear_conversation"
    }

}
