/*
 * Serializable value holding a button's text, payload and type, with an optional originating
 * message id.
 */
package com.daldario.cloud.messenger.transport.core

import kotlinx.serialization.Serializable

/**
 * JvmOverloads lets Java callers omit originatingMessageId, which then defaults to null.
 */
@Serializable
data class ButtonResponse @JvmOverloads constructor(
    val text: String,
    val payload: String,
    val type: String,
    val originatingMessageId: String? = null
)
