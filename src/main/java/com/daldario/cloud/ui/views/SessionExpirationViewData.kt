/*
 * Holds the banner's countdown start, message template, locale, close label and dismiss callback.
 */
package com.daldario.cloud.ui.views

import java.util.Locale

data class SessionExpirationViewData(
    val expiresInSeconds: Long,
    val messageTemplate: String,
    val locale: Locale,
    val closeButtonContentDescription: String,
    val onDismiss: () -> Unit,
)
