/*
 * String keys that name event types. Error and State are the only keys not marked deprecated;
 * every other constant is kept only for callers that still use it.
 */
package com.daldario.cloud.integration.core

@Deprecated(message = "Will be removed in a future release")
const val Message = "message"
/**
 * ErrorEvent passes this key as its event type.
 */
const val Error = "error"
const val State = "state"
@Deprecated(message = "Will be removed in a future release")
const val StatementStatus = "statement_status"
@Deprecated(message = "Will be removed in a future release")
const val StatementResponse = "statement_response"
@Deprecated(message = "Will be removed in a future release")
const val Configurations = "configurations"
@Deprecated(message = "Will be removed in a future release")
const val Operator = "operator"
@Deprecated(message = "Will be removed in a future release")
const val Data = "data"
@Deprecated(message = "Will be removed in a future release")
const val Upload = "upload"
@Deprecated(message = "Will be removed in a future release")
const val Chat = "chat"
/**
 * The value is snake case, like StatementStatus and StatementResponse.
 */
@Deprecated(message = "Will be removed in a future release")
const val UserAction = "user_action"
@Deprecated(message = "Will be removed in a future release")
const val Empty = "empty"
@Deprecated(message = "Will be removed in a future release")
const val Notification = "notification"
/**
 * The constant name differs from its value, "actionRequest". PermissionsDialogEvent passes this
 * key as its event type.
 */
@Deprecated(message = "Will be removed in a future release")
const val Action = "actionRequest"
