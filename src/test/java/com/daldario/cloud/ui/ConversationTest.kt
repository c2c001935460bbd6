/*
 * Works a started chat through its screen. HostedChatTest's startChat and awaitStarted run before
 * each test. The tests then send text, post agent JSON through agentSends, tap controls and await
 * what the screen shows, one expectation after another. Each await names what it waits for, so a
 * missing view fails with that description.
 */
package com.daldario.cloud.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.daldario.cloud.example.Screen
import com.daldario.cloud.ui.fragments.NRConversationFragment
import java.io.File
import java.util.Base64
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** A started chat, as its user sees and works it. */
class ConversationTest : HostedChatTest() {

    private var fragment: NRConversationFragment? = null

    @Before
    fun start() {
        // as? leaves the field null when the handed-over fragment is not an
        // NRConversationFragment, and the first test asserts against that.
        fragment = startChat().fragment as? NRConversationFragment
        awaitStarted()
    }

    /**
     * Searches only the chat list and takes the last match, so a newer row wins over an older one
     * with the same text.
     */
    private fun listText(text: String) = textViews(root().requireViewById<RecyclerView>(R.id.chatRecyclerView), text).lastOrNull()

    @Test
    fun handsOverTheFragmentWhichConnectsAndShowsTheInputField() {
        assertTrue(fragment != null)
        await("an enabled input field") { inputField() }
    }

    @Test
    fun sentTextShowsInTheListThenAsDelivered() {
        send("Hello there")
        val bubble = await("the sent text in the list") { shownText("Hello there") }
        val statusLabel = activity.getString(R.string.accessibility_status_delivered)
        // Walks up from the bubble through its parents until one has a content description that
        // contains the delivered label, ignoring case.
        await("the delivered status") {
            generateSequence(bubble as View) { it.parent as? View }
                .firstOrNull { it.contentDescription?.contains(statusLabel, ignoreCase = true) == true }
        }
    }

    @Test
    fun agentMessageShowsInTheList() {
        agentSends("""{"text":"How can I help?"}""")
        await("the agent's message") { shownText("How can I help?") }
    }

    @Test
    fun anEscapedBackslashKeepsTheBoldTextAfterIt() {
        // The raw string holds four backslashes, which JSON turns into two. The chat text is
        // therefore two backslashes followed by *hi*, and it must show as one backslash followed
        // by hi.
        agentSends("""{"text":"\\\\*hi*"}""")
        await("the backslash and the bold text") { shownText("\\hi") }
    }

    @Test
    fun quickRepliesShowAsOptionsAndATapSendsOne() {
        agentSends(
            """{"text":"Pick a size","quickReplies":[""" +
                """{"text":"Small","payload":"s","type":"QuickReply"},{"text":"Large","payload":"l","type":"QuickReply"}]}"""
        )
        await("the Large option") { shownText("Large") }.performClick()
        // Waits until Large is shown and Small is gone from the whole screen, so the other option
        // must disappear once one is chosen.
        await("the chosen reply in the list") {
            shownText("Large")?.takeIf { textViews(root(), "Small").isEmpty() }
        }
    }

    @Test
    fun carouselCardsShowAndAButtonSendsItsPostback() {
        agentSends("""{"cards":[{"title":"Plan A","description":"Cheap","actions":[{"text":"Buy","payload":"a","type":"Button"}]}]}""")
        await("the card") { shownNode { it == "Plan A" } }
        tap("Buy")
        // The Buy postback is expected to appear as a row in the chat list.
        await("the reply the stand-in received") { listText("Buy") }
    }

    @Test
    fun aPickedTimeSlotIsSentAndShowsAsAConfirmation() {
        agentSends("""{"timePicker":{"title":"When?","availableTimes":[""" +
            """{"timeEpochMillis":1900000000000,"payload":"slot-1"},{"timeEpochMillis":1900003600000,"payload":"slot-2"}]}}""")
        tap("Select a time")
        // Tapping a slot and then Send must add a confirmation card, followed by a Delivered label
        // in the list.
        tap("time_slot_0-1")
        tap("Send")
        await("the confirmation card") { shownNode { it.startsWith("time_slot_confirmation_card,") } }
        await("the confirmation delivered") { listText("Delivered") }
    }

    @Test
    fun aPickedFileUploadsAndIsSentAndAnAgentsFileShowsAsARow() {
        tap("Attach")
        tap("Choose a file")
        val file = File(activity.cacheDir, "notes.txt").apply { writeText("my notes") }
        assertTrue(Screen.pick(activity, file))
        await("the attached file's preview") { shownText("notes") }
        val send = root().requireViewById<View>(R.id.send_button)
        // The send button is clicked only once it turns enabled, which the test waits for after
        // the file is picked.
        await("the uploaded file") { send.takeIf { it.isEnabled } }.performClick()
        await("the sent file in the list") { listText("notes") }
        // Encoded at run time, so the agent JSON carries the text as base64.
        val content = Base64.getEncoder().encodeToString("agent notes".toByteArray())
        agentSends("""{"attachment":{"fileName":"reply.txt","content":"$content"}}""")
        await("the agent's file in the list") { listText("reply") }
    }
}
