/*
 * Waits duration milliseconds, then hides the typing indicator; cancelling during the wait skips
 * the hide.
 */
package com.daldario.cloud.integration.messenger

import kotlinx.coroutines.delay

internal suspend fun MessengerChat.hideTypingIndicatorAfter(duration: Long) {
    delay(duration)
    this.hideTypingIndicator()
}
