/*
 * Named notification message with an optional payload of any type.
 */
package com.daldario.cloud.core.utils

@Deprecated(message = "Will be removed in a future release")
open class Notification @JvmOverloads constructor(
    val notification: String,
    val data: Any? = null
)
