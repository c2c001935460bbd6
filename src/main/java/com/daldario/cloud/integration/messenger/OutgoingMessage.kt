/*
 * Wraps an outgoing chat statement with a send status and a coroutine countdown. On each expiry
 * the countdown either reports through onCountDown or, once its count is used up, fails the
 * message with Timeout. countDown must be called with a scope to arm the timer. closeMessage or
 * failMessage cancels the timer and detaches the message, so later countDown calls do nothing.
 * failMessage records the reason and then notifies onFailure.
 */
package com.daldario.cloud.integration.messenger

import android.util.Log
import com.daldario.cloud.core.model.ChatStatement
import com.daldario.cloud.core.model.StatusError
import com.daldario.cloud.core.model.StatusNone
import com.daldario.cloud.integration.utils.log
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Internally used as it encapsulates ChatStatement with it's id.
 *
 * OutgoingMessage class is a wrapper around a ChatStatement object and
 * provides additional methods to handle tracking of failure and expiration of messages.
 */
class OutgoingMessage(message: ChatStatement, maxCount: Int = 0) {

    private val outgoingTag = "OutgoingMessage"

    var message: ChatStatement = message
    var status = StatusNone
    var idSynced: Boolean = false

    // Only reported while the message is in the failed state (-3).
    var failure: FailReason? = null
        get() = if (status == StatusError) field else null

    /**
     * Counts the expiries left before a timeout failure; with maxCount 2, the first two expiries
     * call onCountDown (2 to 1, then 1 to 0) and the third fails the message.
     */
    internal val countLeft = AtomicInteger(maxCount)
    private var timerJob: Job? = null
    /**
     * Cleared by closeMessage, and countDown checks it so that a closed message never re-arms its
     * timer.
     */
    private var self: OutgoingMessage? = this

    var onCountDown: ((OutgoingMessage) -> Unit)? = null
    var onFailure: ((OutgoingMessage) -> Unit)? = null

    val id: String get() = message.sId
    internal val countDown: Int get() = countLeft.get()

    fun closeMessage(state: Int) {
        cancelCountDown()
        status = state
        self = null
    }

    fun failMessage(error: FailReason) {
        // Closing first sets status to StatusError, so the failure getter reports the reason
        // assigned next.
        closeMessage(StatusError)
        this.failure = error
        onFailure?.invoke(this)
    }

    fun countDown(scope: CoroutineScope, time: Long = ExpirationTime) {
        if (self == null) return

        cancelCountDown()
        Log.i(outgoingTag, "countDown: starting new timerJob. countDown = $countDown")
        // Each run waits time milliseconds, then lowers the count by one without going below zero,
        // and branches on the value it had before.
        timerJob = scope.launch(block = {
            delay(time)
            val countDownValue =
                countLeft.getAndSet(if (countDown == 0) 0 else countDown - 1)
            if (countDownValue > 0) {
                onCountDown?.invoke(this@OutgoingMessage)
            } else {
                failMessage(Timeout)
            }
        })
    }

    fun cancelCountDown() {
        timerJob?.cancel("Countdown timer canceled")
    }

    @Suppress("SameParameterValue")
    internal fun OutgoingMessage.log(length: Int = 30): String {
        return message.text.log(length)
    }

    override fun toString(): String {
        return "[$outgoingTag: [id: $id]]"
    }

    /**
     * Reason a message failed, identified by its name.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class FailReason(val name: String)

    companion object {
        const val ExpirationTime = 20000L
        val Timeout = FailReason("Timeout")

        val SendFailure = FailReason("SendFailure")
        val MessageInvalid = FailReason("MessageInvalid")
        val Unknown = FailReason("Unknown")
    }
}
