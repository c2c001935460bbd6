/*
 * Builds a chat message as a ConstraintLayout from view holders, each registered under an id. A
 * Builder collects holder entries, lets subclasses add defaults in prepareHolders, then creates or
 * reuses the view and, in insertion order, applies each holder's layout params, feeds it the
 * element data, stores it in viewHolders and adds its view under that id. After building, update,
 * clear and setElementController pass through to every registered holder.
 */
package com.daldario.cloud.ui.views.chatelement

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.structure.elements.ContentChatElement
import com.daldario.cloud.ui.utils.getPx
import com.daldario.cloud.ui.viewholder.controllers.UIElementController

/**
 * A base view for composing complex views (messages) from a key configure provided view holders (view content).
 * Can be assembled using an index-lined builder placing view holders on certain index.
 */
open class ChatElementView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ChatElementComponentHolder {

  protected var elementData: ContentChatElement? = null
  /**
   * Keyed by the id given to addHolder or bubbleView. Because the same id is assigned to the
   * holder's view, a later holder with an equal id replaces the earlier one here.
   */
  protected var viewHolders = mutableMapOf<Int, ViewHolder>()

  init {
    // The defaults apply only when no params are set yet at construction time.
    if (layoutParams == null) {

      layoutParams = LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
      ).also {
        // The 16 top margin and 2 bottom padding go through getPx before use.
        it.setMargins(0, 16.getPx(), 0, 0)
        setPadding(0, 0, 0, 2.getPx())
      }
    }
  }

  override fun update(data: Any?): Any? {
    // Data that is not a ContentChatElement, including null, reaches no holder and yields null.
    return (data as? ContentChatElement)?.let {
      viewHolders.forEach { holderIndex ->
        holderIndex.value.update(it)
      }
    }
  }

  override fun setElementController(elementController: UIElementController?) {
    // Holders that do not implement ElementControlledViewHolder are skipped.
    viewHolders.forEach {
      (it.value as? ElementControlledViewHolder)?.elementController = elementController
    }
  }

  override val view: View?
    get() = this

  override fun clear() {
    viewHolders.forEach {
      it.value.clear()
    }
  }

  override fun setMargins(left: Int, top: Int, right: Int, bottom: Int) {
    (layoutParams as? LayoutParams)?.setMargins(left, top, right, bottom)
    // A hidden view gets no relayout request, so the new margins apply at its next layout pass.
    if (isShown) {
      requestLayout()
    }
  }

  open class Builder @JvmOverloads constructor(@PublishedApi internal var chatElementView: ChatElementView? = null) {
    @PublishedApi
    internal val holders = arrayListOf<ViewHolderData>()

    private fun getContainerLayout() {
    }

    @PublishedApi
    internal open fun prepareHolders(context: Context) {
    }

    @PublishedApi
    internal open fun <T : ChatElementView> customizeDisplay(chatElementView: T): T {
      return chatElementView
    }

    /**
     * By default will create instance of T class, but if user passed instance will use this instance.
     * You can override "prepareHolders" function to append more views by default.
     */
    inline fun <reified T : ChatElementView> build(
      context: Context,
      elementData: ContentChatElement? = null
    ): T {
      prepareHolders(context)
      // A passed view that is not a T is ignored. T then needs a public single-Context
      // constructor, or getConstructor throws.
      val view: T =
        ((chatElementView as? T) ?: T::class.java.getConstructor(Context::class.java)
          .newInstance(context))

      // Entries whose holder is null, such as bubbleView() called without a holder, are skipped.
      holders.forEach {
        if (it.holder != null) {
          it.layoutParams?.let { params -> it.holder!!.view?.layoutParams = params }
          applyHolder(view, it.holder!!, it.id, elementData)
        }
      }

      view.requestLayout()

      return customizeDisplay(view)
    }

    @PublishedApi
    internal fun applyHolder(
      chatElementView: ChatElementView,
      viewHolder: ViewHolder,
      id: Int,
      elementData: ContentChatElement? = null
    ) {
      // The holder is updated before its view is attached, so the view already shows the data when
      // added.
      viewHolder.update(elementData)
      chatElementView.viewHolders[id] = viewHolder
      viewHolder.view?.let {
        // Any child already carrying the view's current id is removed before the id is reassigned
        // and the view re-added.
        chatElementView.findViewById<View>(it.id)?.let { oldView -> chatElementView.removeView(oldView) }
        it.id = id
        chatElementView.addView(it)
      }
    }

    fun addHolder(
      viewHolder: ViewHolder,
      layoutParams: LayoutParams? = null,
      @IdRes id: Int
    ): Builder {
      // Entries are applied in this order at build time.
      holders.add(ViewHolderData(viewHolder, id, layoutParams))
      return this
    }

    data class ViewHolderData(
      var holder: ViewHolder?,
      @IdRes
      val id: Int,
      val layoutParams: LayoutParams? = null
    ) {
      val view: View?
        get() = holder?.view
    }
  }

  open class OutgoingBuilder : Builder() {
    protected var bubbleHolder: ViewHolderData? = null

    fun bubbleView(
      holder: ViewHolder? = null,
      layoutParams: LayoutParams? = ViewsLayoutParams.bubbleDefaultLayoutParams
    ): OutgoingBuilder {
      // The bubble always uses R.id.chat_element_bubble_view. Calling this again replaces the
      // earlier bubble entry.
      bubbleHolder = ViewHolderData(holder, R.id.chat_element_bubble_view, layoutParams)
      return this
    }

    override fun prepareHolders(context: Context) {
      // This runs at the start of build, so the bubble entry is applied after all holders from
      // addHolder.
      bubbleHolder?.let {
        holders.add(it)
      }
    }

    override fun <T : ChatElementView> customizeDisplay(chatElementView: T): T {
      return chatElementView
    }
  }

  /**
   * Reuses the outgoing bubble setup unchanged.
   */
  open class IncomingBuilder : OutgoingBuilder()
}
