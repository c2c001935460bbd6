/*
 * Lists the chat events that can be announced to accessibility services and maps each one to the
 * translation key whose text AccessibilityAnnouncementManager speaks.
 */
package com.daldario.cloud.ui.accessibility

import com.daldario.cloud.integration.messenger.translations.TranslationsKeys

internal enum class AnnouncementEvent {
        ATTACH_ERROR,
        ATTACHING_FILE,
        CONVERSATION_ENDED,
        FILE_ATTACHED,
        FILE_REMOVED,
        MESSAGE_DELIVERED,
        MESSAGE_DELIVERY_FAILED,
        MESSAGE_SENT,
        NEW_MESSAGE_RECEIVED,
        QUICK_REPLY_OPTIONS,
        TYPING_INDICATOR;

    /**
     * The when has no else branch, so it must cover every constant, and adding an event without a
     * key mapping fails to compile. Several keys differ in name from their event, e.g.
     * QUICK_REPLY_OPTIONS reads selectOption and TYPING_INDICATOR reads participantTyping.
     */
    fun toTranslationKey(): TranslationsKeys {
        return when(this) {
            ATTACH_ERROR -> TranslationsKeys.attachError
            ATTACHING_FILE -> TranslationsKeys.attachingFile
            CONVERSATION_ENDED -> TranslationsKeys.conversationHasEnded
            FILE_ATTACHED -> TranslationsKeys.fileAttached
            FILE_REMOVED -> TranslationsKeys.fileRemoved
            MESSAGE_DELIVERED -> TranslationsKeys.messageDelivered
            MESSAGE_DELIVERY_FAILED -> TranslationsKeys.messageDeliveryFailed
            MESSAGE_SENT -> TranslationsKeys.messageSent
            NEW_MESSAGE_RECEIVED -> TranslationsKeys.newMessageReceived
            QUICK_REPLY_OPTIONS -> TranslationsKeys.selectOption
            TYPING_INDICATOR -> TranslationsKeys.participantTyping
        }
    }
}
