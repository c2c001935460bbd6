/*
 * Delay given to the scheduler that paces MessengerChat functions in the default factory.
 */
package com.daldario.cloud.integration.utils

internal const val MESSAGE_SENDING_RATE_DELAY = 1000L
