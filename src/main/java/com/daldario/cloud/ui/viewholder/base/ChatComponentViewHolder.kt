/*
 * Root RecyclerView holder with empty bind and clear hooks; a null itemView throws at the non-null
 * assertion.
 */
package com.daldario.cloud.ui.viewholder.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

public open class ChatComponentViewHolder(itemView: View?) :
    RecyclerView.ViewHolder(itemView!!),
    BindableViewHolder {
    override fun bind() {}

    override fun clear() {}

    public fun setVisibility(state: Int) {}
}
