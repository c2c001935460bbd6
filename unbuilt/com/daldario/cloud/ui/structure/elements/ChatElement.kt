/*
 * Base chat element whose id, timestamp and text are all read from and written to its
 * chatStatement, so assigning a new statement changes all three at once. The element type is an
 * integer code taken from the companion constants. elementValue encodes that code as type times
 * 100, and valueToType decodes it back. Statements are turned into concrete elements by
 * ChatElementFactory, which toElement calls.
 */
package com.daldario.cloud.ui.structure.elements

import androidx.annotation.IntDef
import com.daldario.cloud.core.model.ChatStatement
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

abstract class ChatElement : ElementModel {

    /**
     * Starts as ChatStatement.empty and is replaced by the statement constructor. The content and
     * timestamp constructor writes its values into whatever object this holds at that moment.
     */
    internal open var chatStatement: ChatStatement = ChatStatement.empty

    @ChatElementType
    @get:JvmName("elementType")
    var type: Int = UndefinedElement
        internal set

    /**
     * Derived from the type on every read, so type 17 (CarouselElement) gives 1700.
     */
    @get:JvmName("elementValue")
    val elementValue: Int
        get() = calcElementValue()
    internal var markdownEnabled: Boolean = false

    @Suppress("DEPRECATION")
    override var id: String
        get() = chatStatement.sId
        /**
         * The setter changes sId on the current statement, so the value is lost if chatStatement
         * is replaced afterwards.
         */
        internal set(value) {
            chatStatement.apply { this.sId = value }
        }

    override var timestamp: Long
        get() = chatStatement.timestamp
        internal set(value) {
            chatStatement.apply { this.timestamp = value }
        }

    /**
     * content and text are two views of the same statement text. content is open and can be set
     * anywhere in the module, while text has an internal setter.
     */
    @Suppress("DEPRECATION")
    internal open var content: String
        get() = chatStatement.text
        set(value) {
            chatStatement.apply { this.text = value }
        }
    override var text: String
        get() = chatStatement.text
        internal set(value) {
            chatStatement.apply { this.text = value }
        }

    constructor(@ChatElementType type: Int) {
        this.type = type
    }

    /**
     * The primary constructor sets the type first, then content and timestamp are written into the
     * current chatStatement.
     */
    constructor(type: Int, content: String, timestamp: Long) :
            this(type) {
        this.content = content
        this.timestamp = timestamp
    }

    /**
     * The statement is assigned after the type is set, and from then on id, timestamp and text
     * read from it.
     */
    internal constructor(@ChatElementType type: Int, statement: ChatStatement) : this(type) {
        this.chatStatement = statement
    }

    /**
     * Elements that implement StorableChatElement are kept, and all others are removable unless a
     * subclass overrides this, as DatestampHeader does.
     */
    internal open fun isRemovable(): Boolean = this !is StorableChatElement

    companion object {
        // `-1` Unspecified element type (can't display)
        const val UndefinedElement = -1
        const val DatestampElement = 0
        const val OutgoingElement = 1
        const val IncomingElement = 2
        const val SystemMessageElement = 4

        internal const val DividedSystemMessageElement = 7

        internal const val IncomingImageAttachmentElement = 10
        internal const val IncomingVideoAttachmentElement = 11
        internal const val IncomingFileAttachmentElement = 12
        const val QuickRepliesElement = 13
        const val OutgoingImageAttachmentElement = 14
        const val OutgoingVideoAttachmentElement = 15
        const val OutgoingFileAttachmentElement = 16
        const val CarouselElement = 17
        const val TimeSlotPickerElement = 18
        const val TimeSlotConfirmationElement = 19

        internal fun ChatElement.calcElementValue(): Int = type * 100

        @JvmStatic
        internal fun valueToType(elementValue: Int): Int {
            return elementValue / 100
        }

        @Suppress("UNCHECKED_CAST")
        internal fun <T : ChatStatement> T.toElement(): ContentChatElement {
            return ChatElementFactory.create(this)
        }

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
            TimeSlotConfirmationElement
        )
        /**
         * SOURCE retention means the allowed values are checked only by source tooling, and the
         * annotation is gone at runtime.
         */
        @Retention(AnnotationRetention.SOURCE)
        @Target(
            AnnotationTarget.TYPE,
            AnnotationTarget.TYPE_PARAMETER,
            AnnotationTarget.VALUE_PARAMETER,
            AnnotationTarget.FUNCTION,
            AnnotationTarget.PROPERTY,
            AnnotationTarget.FIELD,
            AnnotationTarget.LOCAL_VARIABLE
        )
        annotation class ChatElementType
    }
}
