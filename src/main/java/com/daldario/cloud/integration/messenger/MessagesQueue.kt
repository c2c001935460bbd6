package com.daldario.cloud.integration.messenger

import android.util.Log
import com.daldario.cloud.core.model.StatusError
import com.daldario.cloud.core.model.StatusNone
import com.daldario.cloud.core.model.StatusPending
import com.daldario.cloud.integration.core.MessageStorageController
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren

/**
 * Queue where we place messages to be sent when session is ready.
 * The messages will be kept for a certain time [messagesExpirationTime] before they get expired and removed from the queue.
 *
 */
internal class MessagesQueue(
    var messagesExpirationTime: Long = OutgoingMessage.ExpirationTime,
    dispatcher: CoroutineDispatcher = Dispatchers.IO
) : ConcurrentLinkedQueue<OutgoingMessage>(), MessageStorageController<OutgoingMessage> {

    override val count: Int
        get() = size

    private val queueTag = "MessagesQueue"

    private val queueScope = CoroutineScope(Job() + dispatcher)

    var onMessageReady: (msg: OutgoingMessage) -> Unit = {}

    var onMessageFailure: (msg: OutgoingMessage) -> Unit = {}

    /**
     * pause sets this to null, so every peek(status) returns null until resume restores it. That
     * in turn makes poll, countDown and nextIdle return null.
     */
    private var self: MessagesQueue? = this

    private val sync = Any()

    /**
     * Returns the head message if it has the given [status], otherwise null. Returns null while paused.
     */
    fun peek(status: Int): OutgoingMessage? =
        self?.peek()?.let { msg ->
            if (msg.status == status) msg else null
        }

    fun addMessage(message: OutgoingMessage) {
        synchronized(sync) {
            Log.d(queueTag, "addMessage: adding message to queue, ${message.id}")
            message.let {
                // The onMessageReady value current at add time is stored. A later reassignment
                // doesn't reach messages already queued.
                it.onCountDown = onMessageReady
                it.onFailure = { msg ->
                    Log.i(queueTag, "onFailure: Message failed due to ${msg.failure}: ${msg.id}")
                    onMessageFailure(msg)
                }
            }
            add(message)
            Log.v(queueTag, "in queue: ${this.joinToString { it.id }}")
            notifyNext()
        }
    }

    fun poll(status: Int, id: String? = null): OutgoingMessage? {
        return peek(status)?.let {
            if (id == null || id == it.id) it else null
        }?.let {
            synchronized(sync) {
                // The head is removed under sync, and its countdown is cancelled before the next
                // message is notified.
                (if (super.peek() === it && it.status == status) super.poll() else null)?.apply {
                    cancelCountDown()
                    notifyNext()
                }
            }
        }
    }

    /**
     * Starts the expiration countdown for the head message if it has the given [status].
     */
    fun countDown(status: Int): OutgoingMessage? {
        return peek(status)?.apply {
            countDown(
                scope = queueScope,
                time = messagesExpirationTime
            )
        }
    }

    /**
     * Pauses session messages handling. Mainly by cancelling jobs in queue scope.
     */
    override fun pause() {
        Log.d(queueTag, "pause: canceling running jobs under queueScope")
        // This cancels the countdown jobs but keeps the scope's own Job active, so countDown can
        // launch new jobs after resume.
        queueScope.coroutineContext.cancelChildren(CancellationException("paused"))
        self = null
    }

    /**
     * Resumes session messages handling. Starts the countdown of a pending head message, otherwise notifies the next one.
     */
    override fun resume() {
        self = this
        Log.d(queueTag, "resume: if head pending starts countdown otherwise notifyNext")
        // A head with status -1 restarts its countdown. Otherwise the queue tries to hand out the
        // next message.
        countDown(StatusPending) ?: notifyNext()
    }

    /**
     * Marks session as destructed properly, it cleans all listeners and clears the queue.
     */
    override fun destruct() {
        pause()
        onMessageFailure = { }
        onMessageReady = { }
        this.clear()
    }

    @Synchronized
    private fun nextIdle(): OutgoingMessage? {
        // Only the head is examined. Heads with status -3 are discarded, then the new head is
        // returned only when its status is 99.
        while (peek(StatusError) != null) {
            poll()
        }
        return peek(StatusNone)
    }

    private fun notifyNext() {
        nextIdle()?.run {
            synchronized(sync) {
                Log.v(queueTag, "notifyNext: got ready message for handling. $id")
                onMessageReady(this)
            }
        }
    }
}
