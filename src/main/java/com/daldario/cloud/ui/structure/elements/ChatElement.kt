/*
 * Models a chat message as a type code plus a backing statement. The id, timestamp, text and
 * content properties read and write through that statement. The statement defaults to
 * ChatStatement.empty until a constructor that takes a statement replaces it. Alongside it sit
 * display fields (participant info, display info, expanded and markdown flags) that
 * ChatElementFactory and GroupAssigner fill in after construction. The companion defines the type
 * codes, packs a type into an element value and back, and turns any statement into an element
 * through the factory.
 */
package com.daldario.cloud.ui.structure.elements

import android.annotation.SuppressLint
import androidx.annotation.IntDef
import com.daldario.cloud.core.model.ChatStatement
import com.daldario.cloud.core.model.ParticipantInfo
import com.daldario.cloud.core.model.ParticipantType
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target
import kotlin.jvm.JvmStatic

/**
 * Superclass of all chat messages model objects.
 */
abstract class ChatElement : ElementModel {

    /**
     * Starts at UndefinedElement; every constructor overwrites it through the type-only
     * constructor, and setType can change it later.
     */
    @ChatElementType
    private var type = UndefinedElement
    /**
     * Open so subclasses can supply their own statement; every message field below goes through
     * it.
     */
    internal open var chatStatement: ChatStatement = ChatStatement.empty

    internal constructor(@ChatElementType type: Int) {
        this.type = type
    }

    // Grouping and display dependencies
    internal var participantInfo: ParticipantInfo = ParticipantInfo(null, null, ParticipantType.UNKNOWN)
    /**
     * Null until the factory computes it, and left null for system statements; GroupAssigner later
     * replaces it with one holding only the group position.
     */
    internal var displayInfo: MessageDisplayInfo? = null
    internal var isMetadataExpanded: Boolean = false
    internal var markdownEnabled: Boolean = false

    /**
     * Returns the message ID of the underlying statement.
     */
    override var id: String
        get() {
            // Read live from the statement, so assigning a new chatStatement changes the id as
            // well.
            return chatStatement.sId
        }
        internal set(value) {
            chatStatement.sId = value
        }

    /**
     * Returns the timestamp of the underlying statement.
     */
    override var timestamp: Long
        get() {
            return chatStatement.timestamp
        }
        internal set(value) {
            chatStatement.timestamp = value
        }


    /**
     * Returns chat element type which should be [elementType]<100
     */
    @ChatElementType
    fun elementType(): Int {
        return type
    }

    internal fun setType(@ChatElementType type: Int) {
        this.type = type
    }

    /**
     * See `calcElementValue()`
     */
    fun elementValue(): Int {
        // For example, CarouselElement (17) gives 1700, and valueToType(1700) returns 17.
        return calcElementValue()
    }

    internal open var content: String
        get() {
            return chatStatement.text
        }
        set(value) {
            chatStatement.text = value
        }

    override var text: String
        get() {
            return chatStatement.text
        }
        internal set(value) {
            chatStatement.text = value
        }

    /**
     * Whether this element can be deleted; [StorableChatElement]s cannot.
     */
    internal open fun isRemovable(): Boolean {
        // Decided by type: any element implementing StorableChatElement gets false, every other
        // one gets true unless a subclass overrides this.
        return this !is StorableChatElement
    }

    /**
     * Delegates to the type constructor first, so the type is set before content and timestamp are
     * written into the current statement.
     */
    constructor(@ChatElementType elementType: Int, content: String, timestamp: Long) : this(elementType) {
        this.content = content
        this.timestamp = timestamp
    }

    constructor(@ChatElementType elementType: Int, statement: ChatStatement) : this(elementType) {
        chatStatement = statement
    }

    companion object {

        const val UndefinedElement = -1

        const val DatestampElement = 0

        const val OutgoingElement = 1

        const val IncomingElement = 2

        /**
         * Codes skip 3, 5, 6, 8 and 9; GroupDivider never groups system, divided system, datestamp
         * or undefined elements.
         */
        const val SystemMessageElement = 4

        const val DividedSystemMessageElement = 7

        const val IncomingImageAttachmentElement = 10

        const val IncomingVideoAttachmentElement = 11

        const val IncomingFileAttachmentElement = 12

        const val QuickRepliesElement = 13

        const val OutgoingImageAttachmentElement = 14

        const val OutgoingVideoAttachmentElement = 15

        const val OutgoingFileAttachmentElement = 16

        const val CarouselElement = 17

        const val TimeSlotPickerElement = 18

        const val TimeSlotConfirmationElement = 19

        @IntDef(
            UndefinedElement,
            DatestampElement,
            OutgoingElement,
            IncomingElement,
            SystemMessageElement,
            DividedSystemMessageElement,
            IncomingImageAttachmentElement,
            IncomingVideoAttachmentElement,
            IncomingFileAttachmentElement,
            QuickRepliesElement,
            OutgoingImageAttachmentElement,
            OutgoingVideoAttachmentElement,
            OutgoingFileAttachmentElement,
            CarouselElement,
            TimeSlotPickerElement,
            TimeSlotConfirmationElement,
        )
        @Retention(AnnotationRetention.SOURCE)
        @Target(
            AnnotationTarget.TYPE,
            AnnotationTarget.TYPE_PARAMETER,
            AnnotationTarget.VALUE_PARAMETER,
            AnnotationTarget.FUNCTION,
            AnnotationTarget.PROPERTY,
            AnnotationTarget.FIELD,
            AnnotationTarget.LOCAL_VARIABLE,
        )
        /**
         * Source-retention IntDef marker that lets lint restrict ints to the codes listed above;
         * it has no runtime effect.
         */
        annotation class ChatElementType

        @SuppressLint("WrongConstant")
        internal fun ChatElement.calcElementValue(): Int {
            // No bounds check: UndefinedElement (-1) yields -100.
            return elementType() * 100
        }

        /**
         * @return the chat message type from an integer value which represents elementType * 100
         */
        @JvmStatic
        internal fun valueToType(elementValue: Int): Int {
            // Integer division truncates toward zero, so 1750 also maps to 17 and -150 maps to -1.
            return elementValue / 100
        }

        /**
         * The concrete element class follows the statement's runtime type, as chosen by
         * ChatElementFactory.create.
         */
        internal fun <T : ChatStatement> T.toElement(): ContentChatElement =
            ChatElementFactory.create(this)
    }
}
