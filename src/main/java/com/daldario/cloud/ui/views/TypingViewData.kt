/*
 * Holds what update() needs: an optional spoken label and whether the avatar shows.
 */
package com.daldario.cloud.ui.views

import android.text.Spannable

data class TypingViewData(
    val contentDescription: Spannable? = null,
    val showAvatar: Boolean = false
)
