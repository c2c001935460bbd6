/*
 * Runs two session scenarios through HostedChatTest. Each test starts the chat, has the agent send
 * traffic to the in-process server over HTTP, and then turns the main looper until the host shows
 * or hears the expected result. One test builds the chat in a second host and pages back through
 * the history by dragging at the top of the list. The other ends the conversation from the agent
 * side and starts a new one.
 */
package com.daldario.cloud.ui

import android.os.SystemClock
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.daldario.cloud.ui.adapter.ChatViewAdapter
import org.junit.Assert.assertTrue
import org.junit.Test

/** The life of a chat's session, as its host and user see it. */
class SessionTest : HostedChatTest() {

    @Test
    fun aResumedSessionLoadsItsLatestPageThenTheOneBeforeWhenScrolledToTheTop() {
        startChat()
        awaitStarted()
        (1..26).forEach { agentSends("""{"text":"Message $it"}""") }
        // The first controller is destructed here because startChat overwrites controller and
        // activity, and stop() only destructs the latest one.
        controller.destruct()
        startChat()
        await("the latest page in the new host") { shownText("Message 26") }
        val list = root().requireViewById<RecyclerView>(R.id.chatRecyclerView)
        val adapter = list.adapter as ChatViewAdapter
        var loadingShown = false
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                // loading is read at each insertion, so the flag stays true if the loading row was
                // there at any insert, even after it is gone.
                loadingShown = loadingShown || adapter.loading
            }
        })
        list.scrollToPosition(0)
        await("the page before, once dragged at the top") {
            val time = SystemClock.uptimeMillis()
            // A drag from y=100 to y=300 pulls down at the top of the list. It is sent again on
            // every pass until Message 1 shows.
            listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_UP to 300f).forEach { (action, y) ->
                list.dispatchTouchEvent(MotionEvent.obtain(time, time, action, list.width / 2f, y, 0))
            }
            shownText("Message 1")
        }
        assertTrue("the loading row shows while the page loads", loadingShown)
        await("the loading row gone") { adapter.takeIf { !it.loading } }
    }

    @Test
    fun theAgentEndingTheConversationOffersANewOne() {
        startChat(account().apply { sessionExpirationNoticeInterval = 900 })
        await("the session-expiration banner") { shownNode { it.startsWith("The conversation will end in") } }
        agentSends("""{"type":"disconnect"}""")
        await("the Start new button") { shownText("Start new") }.performClick()
        // The count of two works because this activity's states list holds every state since its
        // only startChat: the first session plus the new one.
        await("a new session") { activity.states.takeIf { it.count { state -> state == "Started" } == 2 } }
    }
}
