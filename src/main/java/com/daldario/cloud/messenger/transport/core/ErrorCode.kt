package com.daldario.cloud.messenger.transport.core

/**
 * Error codes of the transport; the server sends them by name.
 */
enum class ErrorCode {
    FileTypeInvalid,
    FileSizeInvalid,
    FileUploadFailure,
    GenerateUrlFailure,
    AuthFailed,
    AuthTokenExpired,
    RefreshAuthTokenFailure,
    AuthLogoutFailure,
    ClientNotAuthenticated,
    SessionNotFound,
    DeploymentIdMismatch,
    WebsocketError,
    UnexpectedError
}
