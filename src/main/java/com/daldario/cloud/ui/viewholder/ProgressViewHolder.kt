/*
 * Wraps a progress item view in a plain component view holder with no binding logic of its own.
 */
package com.daldario.cloud.ui.viewholder

import android.view.View
import com.daldario.cloud.ui.viewholder.base.ChatComponentViewHolder

internal class ProgressViewHolder(itemView: View) : ChatComponentViewHolder(itemView)
