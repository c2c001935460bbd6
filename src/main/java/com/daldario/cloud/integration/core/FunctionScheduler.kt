/*
 * Contract for handing a no-argument function to an implementation to schedule.
 */
package com.daldario.cloud.integration.core

interface FunctionScheduler {
    fun schedule(function: () -> Unit)
}
