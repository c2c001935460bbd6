/*
 * Runs each scheduled function at once, synchronously, on the caller's thread.
 */
package com.daldario.cloud.integration.core

class SimpleScheduler : FunctionScheduler {
    override fun schedule(function: () -> Unit) {
        function()
    }
}
