package com.daldario.cloud.messenger.transport.core

import com.daldario.cloud.messenger.transport.core.events.Event
import kotlinx.serialization.Serializable

/**
 * A message of the conversation. Inbound messages come from the customer, outbound ones from the agent or bot.
 * The same shape travels on the wire, where the server stamps id, direction and time.
 */
@Serializable
data class Message(
    val id: String = "",
    val direction: Direction = Direction.Inbound,
    val messageType: Type = Type.Text,
    val text: String? = null,
    val timeStamp: Long? = null,
    val attachments: Map<String, Attachment> = emptyMap(),
    val events: List<Event> = emptyList(),
    val quickReplies: List<ButtonResponse> = emptyList(),
    val buttonResponses: List<ButtonResponse> = emptyList(),
    val cards: List<Card> = emptyList(),
    val timePicker: TimePicker? = null,
    val from: Participant = Participant(),
) {
    enum class Direction { Inbound, Outbound }

    enum class Type { Text, QuickReply, Cards, DatePicker }

    @Serializable
    data class Participant(
        val name: String? = null,
        val imageUrl: String? = null,
        val originatingEntity: OriginatingEntity = OriginatingEntity.Unknown,
    ) {
        enum class OriginatingEntity { Human, Bot, Unknown }
    }

    @Serializable
    data class Card(
        val title: String,
        val description: String = "",
        val imageUrl: String? = null,
        val actions: List<ButtonResponse> = emptyList(),
    )

    @Serializable
    data class TimePicker(
        val title: String? = null,
        val subtitle: String? = null,
        val imageUrl: String? = null,
        val availableTimes: List<TimeSlot>? = null,
    )

    @Serializable
    data class TimeSlot(val timeEpochMillis: Long? = null, val payload: String)
}
