/*
 * Blocks the caller so each scheduled function starts at least maxDelay ms after the previous one
 * finished.
 */
package com.daldario.cloud.integration.core

import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlin.math.max

class DelayingFunctionScheduler(private val maxDelay: Long) : FunctionScheduler {

    private var lastEventTime: Long = 0

    override fun schedule(function: () -> Unit) {
        val currentTime = System.currentTimeMillis()
        val timePassed = currentTime - lastEventTime
        // With maxDelay 500 and 200 ms passed, this waits 300; the first call waits 0.
        val delay = max(0L, maxDelay - timePassed)
        runBlocking { delay(delay) }
        try {
            function.invoke()
        } finally {
            lastEventTime = System.currentTimeMillis()
        }
    }
}
