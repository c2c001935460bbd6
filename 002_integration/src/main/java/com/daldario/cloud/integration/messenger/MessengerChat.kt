package com.daldario.cloud.integration.messenger

import com.daldario.cloud.integration.core.history.ChatDataRequest

/**
 * Returns true if the purpose of the request is to fetch latest messages.
 * To fetch latest the regular way, the conversation has to be invalidated first.
 */
@Suppress("DeprecatedCallableAddReplaceWith")
@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
fun ChatDataRequest.RequestReason.isReasonToFetchLatest() =
    this == ChatDataRequest.RequestReason.ReconnectionRequest || this == ChatDataRequest.RequestReason.InitialRequest
