/*
 * Helpers that format epoch-millisecond values with SimpleDateFormat, scale integers by the system
 * display density, and build coroutine scopes on the IO dispatcher.
 */
package com.daldario.cloud.core.utils

import android.content.res.Resources
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

@Deprecated(message = "Will be removed in future release")
fun Long.toSpokenTimeFormat(): String {
    val locale = Locale.getDefault()
    return this.toDateFormat("h:mm a", locale)
}

fun Long.toDateFormat(pattern: String, locale: Locale = Locale.getDefault()): String {
    return SimpleDateFormat(pattern, locale).format(this)
}

val Int.px: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * With the default SupervisorJob, a failing child does not cancel the scope or its other children.
 */
fun IOScope(
    job: Job = (SupervisorJob()),
    dispatcher: CoroutineDispatcher = Dispatchers.IO
) = CoroutineScope(job + dispatcher)
