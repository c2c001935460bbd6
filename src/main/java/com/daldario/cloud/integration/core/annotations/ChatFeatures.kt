package com.daldario.cloud.integration.core.annotations

/**
 * Features and their Keys which can be added inside Client Application Configuration entity, which has format with JsonObject value like this:
 *
 * [
 * {
 *  "FeatureKey": "FeatureValue",
 *  "FeatureKey": {
 *      "valueKey": "FeatureKey",
 *      "valueKey": ["FeatureValue1", "FeatureValue2", "FeatureValue3" ],
 *      "valueKey": {
 *      "ValueInnerKey": "ValueInnerValue",
 *      },
 *  }
 * }
 * ]
 */

@Retention(AnnotationRetention.SOURCE)
@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
annotation class ChatFeatures {
    /**
     * All keys are const val strings, so their values are inlined into calling code at compile
     * time, and a changed value only reaches callers that are rebuilt. Configuration entries are
     * matched by exact string, and casing differs between keys: LiveAgent, TypingIndication,
     * Chatbar and EndLiveChatSupport use lower-camel values while the rest start with a capital. A
     * constant's name need not equal its value, as LiveAgent maps to "askAgent".
     */
    companion object {

        /** Whether to display the fast-scroll button. Value declared with boolean string, e.g: "true" */
        @Deprecated("Not for external use. Public access will be removed in 3.0.0.")
        const val ChatFastScroll: String = "ChatFastScroll"

        /**
         * Key for the fast-scroll delta setting. This declaration does not fix the format of its
         * value.
         */
        @Deprecated("Not for external use. Public access will be removed in 3.0.0.")
        const val FastScrollDelta: String = "FastScrollDelta"

        /**
         * Whether to display feedback for timed conversation. Value declared with boolean string, e.g: "true"
         */
        @Deprecated("Not for external use. Public access will be removed in 3.0.0.")
        const val TimedFeedback: String = "TimedFeedback"

        /**
         * The period of time in milliseconds, after which chat is ended to ask for feedback
         * Value is declared with double-quoted string containing a JS-compatible timestamp, e.g: "300000"
         */
        @Deprecated("Not for external use. Public access will be removed in 3.0.0.")
        const val TimedFeedbackTimeout: String = "TimedFeedbackTimeout"

        /**
         * Whether to display feedback for instantaneous conversation. Value declared with boolean string, e.g: "true"
         */
        @Deprecated("Not for external use. Public access will be removed in 3.0.0.")
        const val InstantFeedback: String = "InstantFeedback"

        /**
         * Whether to display timestamps in the conversation. Value declared with boolean string, e.g: "true"
         */
        @Deprecated("Not for external use. Public access will be removed in 3.0.0.")
        const val TimestampDisplay: String = "TimestampDisplay"

        /**
         * Whether to display datestamps in the conversation. Value declared with boolean string, e.g: "true"
         */
        @Deprecated("Not for external use. Public access will be removed in 3.0.0.")
        const val DatestampDisplay: String = "DatestampDisplay"

        /**
         * Whether to display the floating datestamp. Value declared with boolean string, e.g: "true"
         */
        @Deprecated("Not for external use. Public access will be removed in 3.0.0.")
        const val FloatingDatestamp: String = "FloatingDatestamp"

        /** The key to access live agent related feature */
        @Deprecated("Not for external use. Public access will be removed in 3.0.0.")
        const val LiveAgent: String = "askAgent"

        /**
         * Whether to enable the typing indication. Value declared with boolean string, e.g: "true"
         */
        @Deprecated("Not for external use. Public access will be removed in 3.0.0.")
        const val TypingIndication: String = "typingIndication"

        /**
         * Container for the chat input field other elements, like: toolbar button etc.
         */
        @Deprecated("Not for external use. Public access will be removed in 3.0.0.")
        const val Chatbar: String = "chatbar"

        /** Whether to display an “End Chat” button during the live-chat process. Value declared with boolean string, e.g: "true" */
        @Deprecated("Not for external use. Public access will be removed in 3.0.0.")
        const val EndLiveChatSupport: String = "endLiveChatSupport"

        /**
         * Number, which determines the shorter history to be loaded by default.
         * Value declared with double-quoted string containing a JS-compatible number, e.g: "3"
         */
        @Deprecated("Not for external use. Public access will be removed in 3.0.0.")
        const val HistoryPreLoad: String = "HistoryPreLoad"

        /**
         * Number of messages loaded on pagination
         */
        @Deprecated("Not for external use. Public access will be removed in 3.0.0.")
        const val ReadmoreThreshold: String = "ReadmoreThreshold"

        /**
         * Instant feedback may be presented in two different types. Value declared with double-quoted string, e.g: "iframe"
         */
        @Deprecated("Not for external use. Public access will be removed in 3.0.0.")
        const val InstantFeedbackDisplayType: String = "InstantFeedbackDisplayType"

        /**
         *  Whether to enable autocomplete in case Agentless functionality is used. Value declared with boolean string, e.g: "true"
         */
        @Deprecated("Not for external use. Public access will be removed in 3.0.0.")
        const val Autocomplete: String = "Autocomplete"

        /**
         * The value is "FetchChatLogRequest", not the constant's name. This is the only key
         * ChatSettings.isEnabled recognizes. It answers from enableChatLogRequest and falls back
         * to the global flag.
         */
        @Deprecated("Not for external use. Public access will be removed in 3.0.0.")
        const val ChatLogRequest: String = "FetchChatLogRequest"

        /**
         * ChatSettings.isEnabled does not handle this key, so asking it logs a warning and returns
         * null.
         */
        @Deprecated("Not for external use. Public access will be removed in 3.0.0.")
        const val UserChatLogRequest: String = "UserChatLogRequest"

        /**
         * Whether to enable autostart conversation.
         * Value declared with boolean string, e.g: "true"
         */
        @Deprecated("Not for external use. Public access will be removed in 3.0.0.")
        const val ConversationAutostart: String = "ConversationAutostart"

        /**
         * Like UploadFile below, this is not a key ChatSettings.isEnabled answers, so it yields
         * null there.
         */
        @Deprecated("Not for external use. Public access will be removed in 3.0.0.")
        const val UploadMedia: String = "UploadMedia"

        @Deprecated("Not for external use. Public access will be removed in 3.0.0.")
        const val UploadFile: String = "UploadFile"

        /** Whether to enable authentication.
         * Value declared with boolean string, e.g: "true"
         */
        @Deprecated("Not for external use. Public access will be removed in 3.0.0.")
        const val Authentication: String = "Authentication"

        /**
         * Whether to enable agent typing indicator.
         * Value declared with boolean string, e.g: "true"
         */
        @Deprecated("Not for external use. Public access will be removed in 3.0.0.")
        const val AgentTypingIndicator: String = "AgentTypingIndicator"

        /**
         * Whether to enable user typing indicator.
         * Value declared with boolean string, e.g: "true"
         */
        @Deprecated("Not for external use. Public access will be removed in 3.0.0.")
        const val UserTypingIndicator: String = "UserTypingIndicator"


        /** Whether to enable clear conversation action
         * Value declared with boolean string, e.g: "true"
         */
        @Deprecated("Not for external use. Public access will be removed in 3.0.0.")
        const val ClearConversation: String = "ClearConversation"

        /** Whether to enable markdown
         * Value declared with boolean string, e.g: "true"
         */
        @Deprecated("Not for external use. Public access will be removed in 3.0.0.")
        const val Markdown: String = "Markdown"

        /** Whether to enable humanize text
         * Value declared with boolean string, e.g: "true"
         */
        const val Humanize: String = "Humanize"
    }
}
