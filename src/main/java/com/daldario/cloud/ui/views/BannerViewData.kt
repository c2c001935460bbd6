/*
 * Holds a banner's message, its close button's description and the dismiss callback.
 */
package com.daldario.cloud.ui.views

data class BannerViewData(
    val message: String,
    val closeButtonContentDescription: String,
    val onDismiss: () -> Unit,
)
