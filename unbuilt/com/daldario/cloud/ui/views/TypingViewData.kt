package com.daldario.cloud.ui.views

import android.text.Spannable

/**
 * Data used to update the typing view.
 */
data class TypingViewData(val contentDescription: Spannable? = null)
