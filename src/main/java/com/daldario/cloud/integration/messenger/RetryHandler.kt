/*
 * Runs a block once and keeps it so that retryOrCancel can replay it up to maxRetries times. After
 * that the block is dropped and the constructor's onFailure runs. All state changes happen under
 * the instance lock, and replays run while holding that lock.
 */
package com.daldario.cloud.integration.messenger

import android.util.Log

class RetryHandler(private val maxRetries: Int = 1, private val onFailure: () -> Unit = {}) {

    private var retriesLeft: Int = 0
    private var pendingBlock: (() -> Unit)? = null

    fun isPending(): Boolean {
        synchronized(this) {
            return pendingBlock != null
        }
    }

    fun withRetry(block: () -> Unit) {
        synchronized(this) {
            // Each new call resets the retry budget and replaces any block that was still pending.
            retriesLeft = maxRetries
            pendingBlock = block
        }
        Log.d(TAG, "pending, retries=$maxRetries")
        try {
            block.invoke()
        } catch (e: IllegalStateException) { // No retry allowed for this error.
            cancel()
            throw e
        } // todo handle other errors?
    }

    fun cancel() {
        synchronized(this) {
            pendingBlock = null
        }
    }

    fun retryOrCancel(
        shouldCancel: Boolean,
        onFailure: () -> Unit = {}
    ) {
        if (shouldCancel) {
            cancel()
            return
        }
        synchronized(this) {
            pendingBlock?.let {
                // With maxRetries 1, the first call replays the block (1 to 0) and the second call
                // drops it (0 to -1).
                retriesLeft--
                if (retriesLeft < 0) {
                    pendingBlock = null
                    Log.d(TAG, "retry limit reached")
                    this.onFailure.invoke()
                    return
                }

                Log.d(TAG, "replaying, retries left=$retriesLeft")
                try {
                    it.invoke()
                } catch (e: IllegalStateException) { // Replay is not retried again.
                    Log.e(TAG, "Replay failed due to ${e.message}")
                    cancel()
                    // This is the method's onFailure parameter, not the constructor callback used
                    // when retries run out.
                    onFailure.invoke()
                }
            }
        }
    }

    private companion object {
        const val TAG = "RetryHandler"
    }
}
