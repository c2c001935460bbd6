/*
 * Keeps an ordered list of chat elements and serves them to a RecyclerView, building each view
 * holder from a controller that the factory produces and binding it with a top margin taken from
 * the element's group position. A loading placeholder can be inserted into and removed from the
 * same list, with its own view type. Grouping is handed to a GroupResolver, and notifyForAction
 * turns action strings into RecyclerView notifications. Those notifications read the resolver's
 * firstGroupEnd and lastGroupStart to also refresh neighbouring items, so the resolver's state
 * decides how far each refresh reaches.
 */
package com.daldario.cloud.ui.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.structure.elements.ChatElement
import com.daldario.cloud.ui.structure.elements.ElementControllerFactory
import com.daldario.cloud.ui.structure.elements.GroupResolver
import com.daldario.cloud.ui.structure.elements.MessageGroupPosition
import com.daldario.cloud.ui.viewholder.DatestampHeaderViewHolder
import com.daldario.cloud.ui.viewholder.base.ChatComponentViewHolder
import com.daldario.cloud.ui.viewholder.base.ChatElementViewHolder
import com.daldario.cloud.ui.viewholder.controllers.UIElementController

/**
 * The primary constructor is private, so an instance can only come from one of the two secondary
 * constructors.
 */
@Suppress("MemberVisibilityCanBePrivate")
open class ChatViewAdapter private constructor() : RecyclerView.Adapter<ChatComponentViewHolder>() {

    private val logTag = ChatViewAdapter::class.simpleName

    /**
     * May stay null when the copy constructor is given null, and produceController then throws on
     * its non-null assertion.
     */
    protected var elementControllerFactory: ElementControllerFactory? = null

    protected var chatElements: MutableList<ChatElement> = mutableListOf()
    private val groupResolver = com.daldario.cloud.ui.structure.elements.GroupResolver()

    /**
     * Initializers run before any secondary constructor body, so this is read while the list is
     * still empty and is always 0. updateLoading's default position is therefore the top of the
     * list.
     */
    private val insertionPos = chatElements.count()

    var loading = false
        private set
    /**
     * Set to -1 when no loading element is tracked, which is the guard updateLoading checks before
     * removing.
     */
    private var loadingPosition = -1

    private inner class LoadingChatElement : ChatElement(ChatElement.UndefinedElement) {
        // The loading element always reports the loading view type as its id.
        override var id: String
            get() = loadingElementType.toString()
            /**
             * Writes are ignored, so the id always equals the loading view type's string form,
             * which is what updateLoading matches on.
             */
            internal set(value) {}

    }

    /**
     * Used both as the view type returned for the loading slot and, as a string, as the loading
     * element's id. parseViewType passes it through unconverted.
     */
    private val loadingElementType = 1111

    private val loadingElement: ChatElement = LoadingChatElement()

    constructor(elementControllerFactory: ElementControllerFactory): this () {
        this.elementControllerFactory = elementControllerFactory
    }

    /**
     * Only the element list is copied. The new adapter starts with loading false and
     * loadingPosition -1, whatever the source adapter's state.
     */
    constructor(viewAdapter: ChatViewAdapter, elementControllerFactory: ElementControllerFactory?): this () {
        chatElements.addAll(viewAdapter.chatElements)
        this.elementControllerFactory = elementControllerFactory
    }

    /**
     * Stops any running animation when the item leaves the window.
     */
    override fun onViewDetachedFromWindow(holder: ChatComponentViewHolder) {
        holder.itemView.clearAnimation()
    }

    /**
     * Stops any running animation and clears the holder's content before it is reused.
     */
    override fun onViewRecycled(holder: ChatComponentViewHolder) {
        holder.itemView.clearAnimation()
        holder.clear()
    }

    protected fun produceController(): UIElementController {
        return elementControllerFactory!!.produceController()
    }

    protected fun parseViewType(viewType: Int): Int {
        return if (viewType == loadingElementType) viewType else ChatElement.valueToType(viewType)
    }

    /**
     * Each new holder gets its own freshly produced controller. Some providers receive the parent
     * ViewGroup and others only its context.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatComponentViewHolder {
        val elementViewType = parseViewType(viewType)
        val uiElementController = produceController()
        val elementUIProvider = uiElementController.elementUIProvider

        return when (elementViewType) {
            // All four incoming variants share one holder from the incoming provider.
            ChatElement.IncomingElement,
            ChatElement.IncomingImageAttachmentElement,
            ChatElement.IncomingVideoAttachmentElement,
            ChatElement.IncomingFileAttachmentElement ->
                elementUIProvider.incomingUIProvider.internal_getIncomingViewHolder(
                    parent.context,
                    uiElementController
                )
            ChatElement.QuickRepliesElement ->
                elementUIProvider.incomingUIProvider.quickReplyUIProvider.getQuickOptionsViewHolder(
                    parent.context,
                    uiElementController
                )

            ChatElement.TimeSlotPickerElement ->
                elementUIProvider.incomingUIProvider.timeSlotPickerUIProvider.getTimeSlotPickerViewHolder(
                    parent,
                    uiElementController
                )

            ChatElement.TimeSlotConfirmationElement ->
                elementUIProvider.outgoingUIProvider.timeSlotConfirmationUIProvider.getTimeSlotConfirmationViewHolder(
                    parent,
                    uiElementController
                )

            ChatElement.CarouselElement ->
                elementUIProvider.incomingUIProvider.carouselUIProvider.getCarouselViewHolder(
                    parent,
                    uiElementController
                )

            ChatElement.OutgoingElement,
            ChatElement.OutgoingImageAttachmentElement,
            ChatElement.OutgoingVideoAttachmentElement,
            ChatElement.OutgoingFileAttachmentElement ->
                elementUIProvider.outgoingUIProvider.internal_getOutgoingViewHolder(
                    parent.context,
                    uiElementController
                )

            ChatElement.SystemMessageElement ->
                elementUIProvider.systemUIProvider.getSystemViewHolder(
                    parent.context,
                    uiElementController
                )
            ChatElement.DividedSystemMessageElement ->
                elementUIProvider.dividedSystemUIProvider.getSystemViewHolder(
                    parent.context,
                    uiElementController
                )
            // The override factory builds the datestamp view, which is then wrapped together with
            // the controller.
            ChatElement.DatestampElement ->
                elementUIProvider.datestampUIProvider.overrideFactory.create(
                    parent.context,
                    parent
                )
                    .let { internal_datestamp ->
                        DatestampHeaderViewHolder(
                            internal_datestamp,
                            uiElementController
                        )
                    }
            // The progress layout is inflated without attaching, and the provider wraps it in a
            // holder.
            loadingElementType -> inflate(
                elementUIProvider.overrideFactory.waitingProgressInfo().layoutRes,
                parent
            ).let { view -> elementUIProvider.getProgressViewHolder(view) }
            else -> {
                // An unmapped view type gets a plain text placeholder instead of an exception.
                Log.w("ChatRecycler", "onCreateViewHolder: Unknown chat element")
                ChatComponentViewHolder(
                    TextView(parent.context).apply {
                        text = "UNKNOWN_ELEMENT_MESSAGE"
                    }
                )
            }
        }
    }

    /**
     * attachToRoot is false because RecyclerView adds the view itself; parent is passed so layout
     * params are created.
     */
    protected fun inflate(layout: Int, parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(layout, parent, false)
    }

    override fun onBindViewHolder(holder: ChatComponentViewHolder, position: Int) {
        // Element holders receive the element, its position and the index from
        // getLastUnremovablePosition. Other holders are bound with no data.
        if (holder is ChatElementViewHolder) {
            holder.bind(chatElements[position], position, getLastUnremovablePosition())
        } else {
            holder.bind()
        }

        // getOrNull keeps an out-of-range position from throwing, and it then gets the
        // between-groups spacing.
        val element = chatElements.getOrNull(position)
        val displayInfo = element?.displayInfo
        val groupPosition = if (element != null && displayInfo != null) {
            displayInfo.position
        } else {
            null
        }
        // Only MIDDLE and LAST use the intra-group spacing. FIRST, any other position and missing
        // display info use the group spacing.
        val topMargin = when (groupPosition) {
            MessageGroupPosition.MIDDLE,
            MessageGroupPosition.LAST ->
                holder.itemView.resources.getDimensionPixelSize(R.dimen.message_intra_group_spacing)
            else -> holder.itemView.resources.getDimensionPixelSize(R.dimen.message_group_spacing)
        }
        (holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            this.topMargin = topMargin
            holder.itemView.layoutParams = this
        }
    }

    /**
     * Locks on the adapter instance, but no other method here takes that lock.
     */
    @Synchronized
    @JvmOverloads
    fun updateLoading(isLoading: Boolean, pos: Int = insertionPos) {
        val currentlyLoading = loading
        loading = isLoading
        // Only a false-to-true change inserts, so repeated true calls add nothing. pos must lie
        // between 0 and the list size.
        if (isLoading && !currentlyLoading) {
            Log.d(
                logTag,
                "adding loadingElement to position $pos, loading set to $loading"
            )
            loadingPosition = pos
            chatElements.add(pos, loadingElement)
            notifyItemInserted(pos)
        } else if (!isLoading && currentlyLoading && loadingPosition >= 0) {
            Log.v(
                logTag,
                "removing loadingElement from position $pos, loading set to $loading"
            )
            // Removes only if the element at the remembered index still has the loading id.
            // Otherwise nothing is removed, but the tracking is still reset.
            loadingPosition
                .takeIf { chatElements[it].id == loadingElementType.toString() }
                ?.let { loadingPos ->
                    chatElements.removeAt(loadingPos)
                    notifyItemRemoved(loadingPosition)
                }
            loadingPosition = -1
        }
    }

    /**
     * Stable ids come from the element id's string hash, falling back to the position when no
     * element exists.
     */
    override fun getItemId(position: Int): Long =
        (chatElements.getOrNull(position)?.id?.hashCode() ?: position).toLong()

    override fun getItemViewType(position: Int): Int {
        // While loading, the remembered slot reports the loading type whatever element sits there.
        return if (loading && position == loadingPosition) loadingElementType else chatElements[position].elementValue()
    }

    override fun getItemCount(): Int {
        // While loading, the count includes the loading element. Example: 6 entries including it
        // gives 6.
        return chatElements.size
    }

    /**
     * Despite the name, returns the index of the last element whose isRemovable() is true. For [a,
     * b(removable), c], previous() yields c and then b, and nextIndex() gives 1. It returns -1 for
     * an empty list or when no element qualifies.
     */
    private fun getLastUnremovablePosition(): Int {
        return if (itemCount != 0) chatElements.let { elements ->
            val iter = elements.listIterator(elements.size)
            while (iter.hasPrevious()) {
                if (iter.previous().isRemovable()) return@let iter.nextIndex()
            }
            return@let -1
        } else -1
    }

    /**
     * The start backs up two positions, clamped at 0: fromPos 5 gives 3, and fromPos 1 gives 0.
     * The count passed is size minus 1.
     */
    fun refresh(fromPos: Int) {
        if (chatElements.isNotEmpty())
            notifyItemRangeChanged(if (fromPos > 1) fromPos - 2 else 0, chatElements.size - 1)
    }

    /**
     * Replaces the list and drops nulls without notifying RecyclerView. loadingPosition is left as
     * it was.
     */
    open fun amend(elements: List<ChatElement?>): Int {
        chatElements = elements.filterNotNull().toMutableList()
        return chatElements.size
    }

    fun resolveGrouping(action: String, position: Int, isChatHumanized: Boolean) {
        groupResolver.resolve(chatElements, isChatHumanized, action, position)
    }

    fun resolveGroupingAll(isChatHumanized: Boolean) {
        groupResolver.resolveAll(chatElements, isChatHumanized)
    }

    /**
     * The range is inclusive: start 3 and end 5 give 3 items. Action strings not matched below are
     * ignored.
     */
    fun notifyForAction(action: String, start: Int, end: Int) {
        val rangeLength = end - start + 1
        when (action) {
            "put" -> notifyPut(start, end, rangeLength)
            "update" -> {
                notifyItemRangeChanged(start, rangeLength)
                refreshPrecedingGroupMembers(start)
            }
            "remove", "clear" -> notifyDataSetChanged()
        }
    }

    private fun notifyPut(startPosition: Int, insertEnd: Int, itemsChanged: Int) {
        // Compared against the list as it already stands with the new items, so true means the
        // insert ended at the last index.
        val isInsertAtEnd = insertEnd == (chatElements.size - 1)
        if (isInsertAtEnd) {
            notifyItemRangeInserted(startPosition, itemsChanged)
            refreshPrecedingGroupMembers(startPosition)
        } else {
            notifyItemRangeInserted(startPosition, itemsChanged)
            val firstGroupEnd = groupResolver.firstGroupEnd
            // Refreshes the items after the insert up to firstGroupEnd. With insertEnd 4 and
            // firstGroupEnd 7, positions 5 to 7 are rebound.
            if (firstGroupEnd >= insertEnd + 1) {
                notifyItemRangeChanged(insertEnd + 1, firstGroupEnd - insertEnd)
            }
        }
    }

    /**
     * Rebinds from lastGroupStart up to position - 1 so earlier group members can pick up new
     * margins. With lastGroupStart 2 and position 6, it rebinds 2 to 5.
     */
    private fun refreshPrecedingGroupMembers(position: Int) {
        val lastGroupStart = groupResolver.lastGroupStart
        if (lastGroupStart < position) {
            notifyItemRangeChanged(lastGroupStart, position - lastGroupStart)
        }
    }

    companion object {
        /**
         * Returns the non-null elements not already in the adapter, matched by equals, without
         * changing the adapter's list.
         */
        fun ChatViewAdapter.diffFromElements(elements: List<ChatElement?>): List<ChatElement> {
            return elements.filterNotNull().toMutableList().apply { removeAll(chatElements) }
        }
    }

}
