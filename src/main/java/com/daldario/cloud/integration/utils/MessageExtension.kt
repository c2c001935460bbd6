/*
 * Turns a transport-layer Message into the ChatStatement subtype the UI uses, and converts
 * participants, cards, time slots and button responses along the way. Lifecycle events are checked
 * first. After that, the message direction and then its type choose the statement class. Every
 * result gets the message id and sender info stamped on afterwards. QuickReplyOption and
 * ButtonResponse convert both ways, field by field.
 */
package com.daldario.cloud.integration.utils

import com.daldario.cloud.core.model.ChatStatement
import com.daldario.cloud.core.model.ParticipantInfo
import com.daldario.cloud.core.model.ParticipantType
import com.daldario.cloud.core.model.QuickReplyOption
import com.daldario.cloud.integration.core.CarouselStatement
import com.daldario.cloud.integration.core.ConversationAutostartEventStatement
import com.daldario.cloud.integration.core.ConversationDisconnectEventStatement
import com.daldario.cloud.integration.core.IncomingAttachmentStatement
import com.daldario.cloud.integration.core.IncomingStatement
import com.daldario.cloud.integration.core.OutgoingAttachmentStatement
import com.daldario.cloud.integration.core.OutgoingStatement
import com.daldario.cloud.integration.core.QuickReplyIncomingStatement
import com.daldario.cloud.integration.core.TimeSlotConfirmationStatement
import com.daldario.cloud.integration.core.TimeSlotPickerStatement
import com.daldario.cloud.integration.messenger.attachment.DownloadStatus
import com.daldario.cloud.integration.messenger.attachment.DownloadableFile
import com.daldario.cloud.integration.messenger.carousel.Card
import com.daldario.cloud.integration.messenger.timeslot.TimeSlot
import com.daldario.cloud.messenger.transport.core.Attachment
import com.daldario.cloud.messenger.transport.core.ButtonResponse
import com.daldario.cloud.messenger.transport.core.Message
import com.daldario.cloud.messenger.transport.core.events.Event
import java.util.UUID

@Deprecated("Will be removed in a future release")
fun Message.toStatement(): ChatStatement {
    // A missing timestamp becomes 0 for every statement built below.
    val time = this.timeStamp ?: 0L
    return when {
        // Events are tested before any content, so a message carrying both autostart and
        // disconnect becomes an autostart statement.
        this.events.contains(Event.ConversationAutostart) -> {
            ConversationAutostartEventStatement(time)
        }
        this.events.contains(Event.ConversationDisconnect) -> {
            ConversationDisconnectEventStatement(time)
        }
        else -> {
            // Null text and empty text both end up as "".
            val text = this.text.takeIf { !it.isNullOrEmpty() } ?: ""
            // Only the map values are used. Each starts with status NONE, and its size is widened
            // to Long or stays null.
            val attachments: List<DownloadableFile> = this.attachments.map { (_, attachment) ->
                val state = attachment.state
                DownloadableFile(
                    attachment.id,
                    attachment.fileName,
                    DownloadStatus.NONE,
                    (if (state is Attachment.State.Sent) {
                        state.downloadUrl
                    } else {
                        null
                    }),
                    attachment.fileSizeInBytes?.toLong()
                )
            }
            when (this.direction) {
                // Outbound messages map to the Incoming* and picker statement types.
                Message.Direction.Outbound -> {
                    when {
                        // The type checks come before the attachment check, so a quick-reply, card
                        // or date-picker message drops any attachments it carries.
                        messageType == Message.Type.QuickReply -> {
                            QuickReplyIncomingStatement(text, time, quickReplies.map { it.toQuickReplyOption() })
                        }
                        messageType == Message.Type.Cards -> {
                            CarouselStatement("" + text, time, id, cards.map { it.toUiEntity() })
                        }
                        messageType == Message.Type.DatePicker -> {
                            // With no picker, the title becomes "" and the slot list is empty.
                            val timePicker = timePicker
                            TimeSlotPickerStatement(
                                text,
                                time,
                                id,
                                timePicker?.title ?: "",
                                timePicker?.subtitle,
                                timePicker?.imageUrl,
                                timePicker?.availableTimes?.map { it.toUiEntity() } ?: listOf()
                            )
                        }
                        attachments.isEmpty() -> {
                            IncomingStatement(text, time)
                        }
                        else -> {
                            IncomingAttachmentStatement(text, time, attachments)
                        }
                    }
                }
                // Inbound messages map to the Outgoing* types and the time-slot confirmation.
                Message.Direction.Inbound -> {
                    when {
                        // A DatePicker button response wins over every other branch; only the
                        // first one found is used.
                        buttonResponses.firstOrNull { it.type == "DatePicker" } != null -> {
                            buttonResponses.firstOrNull { it.type == "DatePicker" }!!.let {
                                TimeSlotConfirmationStatement(
                                    TimeSlot(null, it.payload),
                                    it.text,
                                    it.originatingMessageId ?: "",
                                    null,
                                    time
                                )
                            }
                        }
                        messageType == Message.Type.QuickReply -> {
                            // The first quick reply's text is shown when there is one, otherwise
                            // the message text.
                            OutgoingStatement((if (quickReplies.isNotEmpty()) quickReplies[0].text else text), time)
                        }
                        attachments.isEmpty() -> {
                            OutgoingStatement(text, time)
                        }
                        else -> {
                            OutgoingAttachmentStatement(text, time, attachments)
                        }
                    }
                }
            }
        }
    }.also {
        // This runs for every branch, the event statements included.
        it.sId = id
        it.participantInfo = from.toParticipantInfo()
    }
}
fun Message.Participant.toParticipantInfo(): ParticipantInfo =
    ParticipantInfo(name, imageUrl, originatingEntity.toParticipantType())

/**
 * Used as an expression, this when must be exhaustive, so a new OriginatingEntity value needs a
 * branch here to compile.
 */
fun Message.Participant.OriginatingEntity.toParticipantType(): ParticipantType = when (this) {
    Message.Participant.OriginatingEntity.Bot -> ParticipantType.BOT
    Message.Participant.OriginatingEntity.Human -> ParticipantType.HUMAN
    Message.Participant.OriginatingEntity.Unknown -> ParticipantType.UNKNOWN
}



/**
 * Each call makes a new random id, so converting the same card twice gives two different ids.
 */
fun Message.Card.toUiEntity(): Card =
    Card(
        UUID.randomUUID().toString(),
        title,
        description,
        imageUrl,
        actions = actions.map { it.toQuickReplyOption() })


fun Message.TimeSlot.toUiEntity(): com.daldario.cloud.integration.messenger.timeslot.TimeSlot =
    com.daldario.cloud.integration.messenger.timeslot.TimeSlot(
        timeEpochMillis = timeEpochMillis,
        payload = payload
    )


/**
 * QuickReplyOption and ButtonResponse undo each other, mapping text, payload and type in the same
 * order.
 */
fun ButtonResponse.toQuickReplyOption(): QuickReplyOption {
    return QuickReplyOption(text, payload, type)
}

fun QuickReplyOption.toButtonResponse(): ButtonResponse {
    return ButtonResponse(text, payload, type)
}
