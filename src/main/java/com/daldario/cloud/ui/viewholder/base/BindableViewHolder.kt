/*
 * Declares bind and clear hooks with empty default bodies, so implementers override only what they
 * need.
 */
package com.daldario.cloud.ui.viewholder.base

public interface BindableViewHolder {
    public fun bind() {

    }

    public fun clear() {

    }
}
