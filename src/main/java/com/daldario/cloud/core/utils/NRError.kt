package com.daldario.cloud.core.utils

import androidx.annotation.StringDef
import com.google.gson.annotations.SerializedName
import kotlin.annotation.AnnotationRetention

/**
 *
 * Error class to [NRError.errorCode] , [NRError.reason],[NRError.description],[NRError.data].
 *
 *
 * @property[errorCode] The Error code received in response.
 * @property[reason] Error message returned in response.
 * @property[description] Description of the Error received from Daldario Cloud Web Messenger.
 * @property[data] Supporting data for the error response.
 *
 */
open class NRError @JvmOverloads constructor(
    @ErrorCode var errorCode: String = GeneralError,
    @ErrorReason var reason: String? = Unknown,
    @SerializedName("error") var description: String? = null,
    var data: Any? = null
) {

    /**
     * Here reason is null, not the primary constructor's Unknown default. For example,
     * NRError(ServerError, "boom") gives reason null and description "boom".
     */
    constructor(@ErrorCode errorCode: String, description: String?, data: Any? = null) : this(
        errorCode,
        null,
        description,
        data
    )

    /**
     * Copies code, reason and description from error and swaps in the given data. The source error
     * is left unchanged.
     */
    constructor(error: NRError, data: Any?) : this(error.errorCode, error.reason, error.description, data)

    /**
     * The exception's message may be null. Only its message is kept; the exception type and stack
     * trace are dropped.
     */
    constructor(exception: Throwable) : this(ExceptionError, exception.message)

    /**
     * Changes this instance in place and returns it for chaining. Calling data() with no argument
     * clears any existing data.
     */
    fun data(data: Any? = null): NRError {
        this.data = data
        return this
    }

    /** The annotated element should be a string representing the [errorCode]. */
    @kotlin.annotation.Retention(AnnotationRetention.SOURCE)
    @StringDef(
        SessionExpirationError,
        LanguageChangeError,
        AccessControlError,
        ConversationCreationError,
        ConfigurationsError,
        StatementError,
        ArticleError,
        FeedbackError,
        ServerError,
        TimeOutError,
        ClientError,
        ForbiddenError,
        NotFoundError,
        GeneralError,
        EmptyError,
        EmptyResponse,
        IllegalStateError,
        MissingRequestParamsError,
        MalformedAccessKey,
        UploadError,
        TrackingError,
        SizeExceedsLimitError,
        ConversationNotFound,
        ConnectionException,
        ExceptionError,
        OutOfMemoryError,
        NotEnabled,
        ServiceUnavailable,
        Canceled,
        ConnectionError,
        FormLoadError,
        DataLoadError,
        ConversationAutoStartError,
        CustomAttributesError,
        AttachmentDownloadError,
        AttachmentOpenError,
        AttachmentRefreshError,
        AttachmentValidationError,
        AttachmentUploadingError,
        AttachmentDetachingError,
        ClientNotAuthenticatedError,
        AuthLogoutError,
        ClearConversationDisabledError,
        ClearConversationError,
        PushDeploymentIdMismatch,
        AuthorizationRequired,
        ImageTooLarge
    )
    /**
     * SOURCE retention makes this a lint-time check only. Gson, setters and Java callers can still
     * store any string as the code.
     */
    annotation class ErrorCode

    /** The annotated element should be a string representing the [reason]. */
    @kotlin.annotation.Retention(AnnotationRetention.SOURCE)
    @StringDef(
        Unknown
    )
    /**
     * Only Unknown is listed, yet getError stores the HTTP response message as the reason. So this
     * check covers only literal arguments.
     */
    annotation class ErrorReason

    companion object {

        /**
         * Codes are matched by string equality, so each value must stay unique, or two codes
         * cannot be told apart.
         */
        const val SessionExpirationError = "session_expired"
        @Deprecated(message = "Will be removed in a future release")
        const val LanguageChangeError = "language_change_error"
        @Deprecated(message = "Will be removed in a future release")
        const val AccessControlError = "access_control_error"
        const val ConversationCreationError = "conversation_creation_error"
        const val ConfigurationsError = "configuration_error"
        const val StatementError = "statement_error"
        @Deprecated(message = "Will be removed in a future release")
        const val ArticleError = "article_error"
        @Deprecated(message = "Will be removed in a future release")
        const val FeedbackError = "feedback_error"
        /**
         * getError uses this for HTTP 500..510 except 504.
         */
        const val ServerError = "server_error"
        /**
         * Used as the errorCode for HTTP 504. toNRError also uses it as a reason under
         * ConnectionException.
         */
        const val TimeOutError = "timeout_error"
        /**
         * getError uses this for HTTP 400..451 except 403 and 404.
         */
        const val ClientError = "client_error"
        const val ForbiddenError = "forbidden_error"
        const val NotFoundError = "not_found_error"
        const val GeneralError = "general_error"
        @Deprecated(message = "Will be removed in a future release")
        const val EmptyError = "empty_response_error"
        @Deprecated(message = "Will be removed in a future release")
        const val EmptyResponse = "Empty response"
        @Deprecated(message = "Will be removed in a future release")
        const val IllegalStateError = "illegal_state_error"
        @Deprecated(message = "Will be removed in a future release")
        const val MissingRequestParamsError = "missing_params_error"
        @Deprecated(message = "Will be removed in a future release")
        const val MalformedAccessKey = "malformed_access_key_error"
        @Deprecated(message = "Will be removed in a future release")
        const val UploadError = "upload_error"
        @Deprecated(message = "Will be removed in a future release")
        const val TrackingError = "tracking_error"
        @Deprecated(message = "Will be removed in a future release")
        const val SizeExceedsLimitError = "413"
        //<editor-fold desc="Socket based error">
        @Deprecated(message = "Will be removed in a future release")
        const val ConversationNotFound = "Conversation_not_found"
        /**
         * toNRError uses this as the errorCode for both timeouts and other IO failures, and puts
         * the detail in reason.
         */
        const val ConnectionException = "Connection_exception"
        @Deprecated(message = "Will be removed in a future release")
        const val ExceptionError = "exception_error"
        @Deprecated(message = "Will be removed in a future release")
        const val OutOfMemoryError = "OutOfMemoryError"
        const val NotEnabled = "ServiceDisabled"
        const val ServiceUnavailable = "ServiceUnavailable"
        const val ConnectionError = "connection_not_available_error"
        //</editor-fold>

        @Deprecated(message = "Will be removed in a future release")
        const val Unknown = "Unknown"
        @Deprecated(message = "Will be removed in a future release")
        const val Canceled = "Canceled"

        /**
         * Error for auto conversation start when the custom fields are missing from the form.
         */
        @Deprecated(message = "Will be removed in a future release")
        const val FormLoadError = "form_load_error"

        /**
         * Errors for loading custom fields from service.
         */
        const val DataLoadError = "data_load_error"

        /**
         * Error for failure while trying to start a new conversation automatically.
         */
        const val ConversationAutoStartError = "conversation_autostart_error"

        const val CustomAttributesError = "custom_attributes_error"

        /**
         * Error while downloading an attachment.
         */
        const val AttachmentDownloadError = "attachment_download_error"

        /**
         * Error while opening an attachment, since the local file is not present or it does not exist
         * anymore in the local storage.
         */
        const val AttachmentOpenError = "attachment_open_error"

        /**
         * Error while retrying an ongoing file download.
         */
        const val AttachmentRefreshError = "attachment_refresh_error"

        /**
         * The file provided for the attachment is not valid.
         */
        const val AttachmentValidationError = "attachment_validation_error"

        /**
         *  Error while uploading the provided file to Daldario Cloud Web Messenger
         */
        const val AttachmentUploadingError = "attachment_uploading_error"

        /**
         * Error while detaching an attachment.
         */
        const val AttachmentDetachingError = "attachment_detaching_error"

        /**
         * Error when authenticated method is invoked while the user is not authenticated yet.
         */
        const val ClientNotAuthenticatedError = "client_not_authenticated_error"

        const val AuthLogoutError = "auth_logout_error"

        /**
         * Error when clear conversation method is invoked while the conversation.clearConversation
         * setting is not enabled.
         * @suppress
         */
        const val ClearConversationDisabledError = "clear_conversation_disabled"

        /**
         * Error for clear conversation failure
         */
        const val ClearConversationError = "clear_conversation_failure"

        /**
         * Error for push invalid deploymentId
         */
        const val PushDeploymentIdMismatch = "push_deployment_id_mismatch"

        /**
         * Error for authorization
         */
        const val AuthorizationRequired = "authorization_required"

        /**
         * Error for an image that is too large
         */
        const val ImageTooLarge = "image_too_large_error"
    }

    /**
     * data is left out of the text, so two errors that print the same can still be unequal.
     */
    override fun toString(): String {
        return "errorCode: [$errorCode], reason: [$reason], description: [$description]"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The runtime classes must match, so a subclass instance never equals a plain NRError with
        // the same fields.
        if (javaClass != other?.javaClass) return false

        other as NRError

        if (errorCode != other.errorCode) return false
        if (reason != other.reason) return false
        if (description != other.description) return false
        if (data != other.data) return false

        return true
    }

    /**
     * Hashes errorCode and reason only, which agrees with equals. All fields are mutable, so
     * changing them on an error held in a hash set or map key makes it unfindable.
     */
    override fun hashCode(): Int {
        var result = errorCode.hashCode()
        result = 31 * result + (reason?.hashCode() ?: 0)
        return result
    }
}
