package com.daldario.cloud.core.model

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * SOURCE retention drops this annotation at compile time, so nothing can read it at runtime.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class StatementStatus

/**
 * Sending success
 */
const val StatusOk = 1
/**
 * Message sent
 */
const val StatusSent = 2
/**
 * Sending pending
 */
const val StatusPending = -1
/**
 * Broken statement
 */
const val StatusBroken = -2
/**
 * Sending error occurred
 */
const val StatusError = -3
/**
 * No status
 */
const val StatusNone = 99
/**
 * Same status
 */
const val StatusSame = 0
