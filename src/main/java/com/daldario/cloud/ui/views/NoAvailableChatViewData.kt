/*
 * Holds the content for the no-chat placeholder: the label, the button caption, and an optional
 * click handler. A null handler leaves the button inert.
 */
package com.daldario.cloud.ui.views

import android.view.View

data class NoAvailableChatViewData(
    val labelText: String,
    val buttonText: String,
    val onButtonClicked: ((View) -> Unit)?
)
