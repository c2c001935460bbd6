/*
 * Provides timestamps and random UUID strings, with one synchronized clock method whose results
 * strictly increase from call to call.
 */
package com.daldario.cloud.core.utils

import java.util.UUID

@Deprecated(message = "Will be removed in a future release")
object SystemUtil {

    private var lastMillis: Long = 0L

    @Synchronized
    fun syncedCurrentTimeMillis(): Long {
        val now = System.currentTimeMillis()
        // If the last value was 1000 and the clock still reads 1000, this call returns 1001.
        lastMillis = if (now <= lastMillis) lastMillis + 1 else now
        return lastMillis
    }

    fun generateTimestamp() = System.currentTimeMillis()

    @Synchronized
    fun generateUniqueId(): String {
        return UUID.randomUUID().toString()
    }
}
