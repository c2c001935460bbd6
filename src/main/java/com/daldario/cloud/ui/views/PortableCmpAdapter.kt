/*
 * A chat component whose layout hooks all default to no-ops; positionInChat always reads Floating
 * and discards writes unless an implementation overrides it.
 */
package com.daldario.cloud.ui.views

import android.graphics.drawable.Drawable

import com.daldario.cloud.ui.components.ChatComponent

interface PortableCmpAdapter<DATA: Any>: ChatComponent<DATA> {
    @PositionInChat
    var positionInChat: Int
        get() = PositionInChat.Floating
        set(value) {}

    fun setMargin(left: Int, top: Int, right: Int, bottom: Int) {}

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {}
    fun setBackground(background: Drawable?) {}
    fun gravity(gravity: Int) {}
}
