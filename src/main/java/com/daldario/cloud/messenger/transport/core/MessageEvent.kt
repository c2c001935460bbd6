package com.daldario.cloud.messenger.transport.core

/**
 * What the client tells its message listener.
 */
sealed class MessageEvent {
    class MessageInserted(val message: Message) : MessageEvent()
    class HistoryFetched(val messages: List<Message>, val startOfConversation: Boolean) : MessageEvent()
    class AttachmentUpdated(val attachment: Attachment) : MessageEvent()
}

/**
 * A change of [MessagingClient.State].
 */
class StateChange(val oldState: MessagingClient.State, val newState: MessagingClient.State)
