/*
 * Receives the quick-reply option a user picked, together with its position. As a fun interface it
 * can be supplied as a lambda.
 */
package com.daldario.cloud.ui.views

import com.daldario.cloud.core.model.QuickReplyOption

fun interface OptionActionListener {
    fun onSelected(option: QuickReplyOption, position: Int)
}
