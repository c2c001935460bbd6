/*
 * Loads chat history for MessengerChat; when the reason asks for the latest data, it first pauses
 * message transit and resets the conversation cache.
 */
package com.daldario.cloud.integration.messenger

import com.daldario.cloud.core.utils.SafeLog
import com.daldario.cloud.integration.core.history.ChatDataRequest
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay

internal suspend fun MessengerChat.loadChatData(chatDataRequest: ChatDataRequest) {
    SafeLog.d("MessengerChat", "loadChatData: requesting history load. [reason = ${chatDataRequest.reason}]\n>>>>> Fetching history on chatState = $chatState")
    if (chatDataRequest.reason.isReasonToFetchLatest()) {
        pauseMessagesTransit()
        // A caller-supplied postRequestExec is kept; only when none is given is one set to resume
        // transit.
        if (chatDataRequest.postRequestExec == null) {
            chatDataRequest.postRequestExec = {
                resumeMessagesTransit()
            }
        }
        fetchedChatStart = false
        client.invalidateConversationCache()
    }
    try {
        historyLoad()
        // If this coroutine is not cancelled within chatDataRequestTimeout, the request is
        // reported as timed out.
        delay(chatDataRequestTimeout)
        onChatDataRequestFailure(ChatDataRequest.RequestStatus.Timeout)
    } catch (ex: Exception) {
        // Cancellation is only logged, not reported as a failure.
        if (ex is CancellationException) {
            SafeLog.i("MessengerChat", "history job got canceled")
        } else {
            ex.printStackTrace()
            onChatDataRequestFailure(ChatDataRequest.RequestStatus.Error)
        }
    }
}
