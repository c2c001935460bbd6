/*
 * Defines the contract for loading localized interface strings for a messenger client, and the
 * classes that hold the result. A caller passes load a language, an optional fallback and a
 * domain. The implementation returns a TranslationsResponse or null. The response groups strings
 * into sections. Each section is a class whose fields are bound to JSON keys through Gson's
 * SerializedName, so a Gson parse of the payload fills the whole tree. Every string is nullable
 * and starts as null, so callers must supply their own text for any key the payload leaves out.
 */
package com.daldario.cloud.integration.messenger.translations

import com.google.gson.annotations.SerializedName

/**
 * __IMPORTANT:__ This interface is deprecated for external use. Public access will be
 * removed in 3.0.0.
 *
 * Repository interface for the client translations load operation.
 */
@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
interface TranslationsRepository {
    /**
     * Loads translations for the given language.
     *
     * @param language Desired language to load translations for.
     * @param fallbackLanguage Optional fallback language, defaults to [defaultLanguage].
     * @param domain Daldario Cloud Messenger application or deployment domain pertaining to the
     * translations being managed.
     * @return The translations
     */
    suspend fun load(language: String, fallbackLanguage: String? = defaultLanguage, domain: String): TranslationsResponse?

    companion object {
        /**
         * Default language, also used as the default fallback language.
         */
        const val defaultLanguage = "en-us"
    }

    /**
     * Translations response object.
     */
    @Suppress("PropertyName")
    class TranslationsResponse {

        /**
         * Holds the payload's own language value. Nothing here copies it from the load arguments,
         * so it stays null unless the JSON carries it.
         */
        @SerializedName("language")
        var language: String? = null

        /**
         * Each section starts as an empty instance, so when the payload omits this key, callers
         * still get an object whose strings are all null. The type stays nullable because an
         * explicit JSON null for the key replaces the default.
         */
        @SerializedName("conversations")
        var conversations: Conversations? = Conversations()

        @SerializedName("attachments")
        var attachments: Attachments? = Attachments()

        @SerializedName("commons")
        var commons: Commons? = Commons()

        @SerializedName("permissions")
        var permissions: Permissions? = Permissions()

        /**
         * For example, the payload {"language":"en-us","timeSlotPicker":{"screenTitle":"Pick"}}
         * yields this section with only screenTitle set. Conversations, attachments, commons and
         * permissions keep their empty defaults.
         */
        @SerializedName("timeSlotPicker")
        var timeSlotPicker: TimeSlotPicker? = TimeSlotPicker()
    }

    /**
     * Conversations.
     */
    @Suppress("PropertyName")
    class Conversations {
        /**
         * Each field stays null until the payload provides the matching key. Keys the payload
         * sends that have no field in this class are skipped by Gson rather than causing a parse
         * failure.
         */
        @SerializedName("inputMessagePlaceholder")
        var inputMessagePlaceholder: String? = null
        @SerializedName("startConversationMessage")
        var startConversationMessage: String? = null
        @SerializedName("conversationStartedMessage")
        var conversationStartedMessage: String? = null
        @SerializedName("conversationRecoveryFailure")
        var conversationRecoveryFailure: String? = null
        @SerializedName("conversationHasEnded")
        var conversationHasEnded: String? = null
        @SerializedName("startNewConversation")
        var startNewConversation: String? = null
        @SerializedName("conversationHasResumed")
        var conversationHasResumed: String? = null
        @SerializedName("startNew")
        var startNew: String? = null
        @SerializedName("resumeConversation")
        var resumeConversation: String? = null
        @SerializedName("startNewConversationError")
        var startNewConversationError: String? = null
        @SerializedName("sessionExpirationMessage")
        var sessionExpirationMessage: String? = null
        @SerializedName("sessionExpirationNotice")
        var sessionExpirationNotice: String? = null
    }

    /**
     * Attachments.
     */
    @Suppress("PropertyName")
    class Attachments {
        /**
         * Each SerializedName repeats its property name, which pins the JSON key so the wire
         * format survives a property rename or code shrinking.
         */
        @SerializedName("attachPhoto")
        var attachPhoto: String? = null
        @SerializedName("attachVideo")
        var attachVideo: String? = null
        @SerializedName("attachMedia")
        var attachMedia: String? = null
        @SerializedName("attachFile")
        var attachFile: String? = null
        @SerializedName("attachButton")
        var attachButton: String? = null
        @SerializedName("attachMediaButton")
        var attachMediaButton: String? = null
        @SerializedName("attachError")
        var attachError: String? = null
        @SerializedName("image")
        var image: String? = null
        @SerializedName("audio")
        var audio: String? = null
        @SerializedName("video")
        var video: String? = null
        @SerializedName("document")
        var document: String? = null
        @SerializedName("file")
        var file: String? = null
        @SerializedName("attaching")
        var attaching: String? = null
        @SerializedName("attached")
        var attached: String? = null
        @SerializedName("removeFile")
        var removeFile: String? = null
        @SerializedName("retryDownload")
        var retryDownload: String? = null
        @SerializedName("attachingFile")
        var attachingFile: String? = null
        @SerializedName("fileAttached")
        var fileAttached: String? = null
        @SerializedName("fileRemoved")
        var fileRemoved: String? = null
    }

    /**
     * Commons.
     */
    @Suppress("PropertyName")
    class Commons {
        /**
         * Strings not grouped under any other section. Any caller reading one of them must handle
         * null, since the class supplies no text of its own.
         */
        @SerializedName("cancel")
        var cancel: String? = null
        @SerializedName("settings")
        var settings: String? = null
        @SerializedName("preparing")
        var preparing: String? = null
        @SerializedName("send")
        var send: String? = null
        @SerializedName("pending")
        var pending: String? = null
        @SerializedName("sent")
        var sent: String? = null
        @SerializedName("delivered")
        var delivered: String? = null
        @SerializedName("deliveryError")
        var deliveryError: String? = null
        @SerializedName("scrollToTheBottom")
        var scrollToTheBottom: String? = null
        @SerializedName("agentMessageAccessibilityPrefix")
        var agentMessageAccessibilityPrefix: String? = null
        @SerializedName("userMessageAccessibilityPrefix")
        var userMessageAccessibilityPrefix: String? = null
        @SerializedName("typingIndicator")
        var typingIndicator: String? = null
        @SerializedName("newMessageReceived")
        var newMessageReceived: String? = null
        @SerializedName("messageSent")
        var messageSent: String? = null
        @SerializedName("messageDeliveryFailed")
        var messageDeliveryFailed: String? = null
        @SerializedName("messageDelivered")
        var messageDelivered: String? = null
        @SerializedName("participantTyping")
        var participantTyping: String? = null
        @SerializedName("selectOption")
        var selectOption: String? = null
        @SerializedName("close")
        var close: String? = null
        @SerializedName("you")
        var you: String? = null
    }

    /**
     * TimeSlots picker.
     */
    @Suppress("PropertyName")
    class TimeSlotPicker {
        /**
         * Holds five optional keys, each mapped one to one onto a field. A missing key leaves only
         * that field null and does not affect the rest of the section.
         */
        @SerializedName("startSelectionButton")
        var startSelectionButton: String? = null
        @SerializedName("screenTitle")
        var screenTitle: String? = null
        @SerializedName("submitTimeSlotButton")
        var submitTimeSlotButton: String? = null
        @SerializedName("noSlotsAvailableTitle")
        var noSlotsAvailableTitle: String? = null
        @SerializedName("noSlotsAvailableButton")
        var noSlotsAvailableButton: String? = null
    }

    /**
     * Permissions strings
     */
    @Suppress("PropertyName")
    class Permissions {
        /**
         * Only two strings exist here, both for a camera permission dialog. A payload key for any
         * other permission has no field and is dropped during parsing.
         */
        @SerializedName("cameraPermissionsDialogTitle")
        var cameraPermissionsDialogTitle: String? = null
        @SerializedName("cameraPermissionsDialogBody")
        var cameraPermissionsDialogBody: String? = null
    }
}
