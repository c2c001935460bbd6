package com.daldario.cloud.ui

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.daldario.cloud.integration.messenger.MessengerAccount
import com.daldario.cloud.stubs.StandInServer
import com.daldario.cloud.ui.fragments.NRConversationFragment
import com.daldario.cloud.ui.structure.controller.ChatController
import com.daldario.cloud.ui.structure.controller.ChatLoadedListener
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A host as the SDK expects one: a Material-themed AppCompatActivity with a container for the chat. */
class HostActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = CONTAINER })
    }

    companion object {
        const val CONTAINER = 0x7f0a7777
    }
}

/** The chat as a host starts it, against the stand-in server in this process. */
@RunWith(RobolectricTestRunner::class)
class ConversationTest {

    private val server = StandInServer(port = 0).start()
    private lateinit var activity: HostActivity
    private lateinit var controller: ChatController
    private var fragment: Fragment? = null

    @Before
    fun startChat() {
        activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val account = MessengerAccount(server.deploymentId, server.origin, activity)
        controller = ChatController.Builder(activity).build(account, ChatLoadedListener { fragment = it.fragment })
        val chat = await("the chat fragment") { fragment }
        activity.supportFragmentManager.beginTransaction().replace(HostActivity.CONTAINER, chat).commitNow()
    }

    @After
    fun stop() {
        controller.destruct()
        shadowOf(Looper.getMainLooper()).idle()
        server.close()
    }

    /** Runs the main looper until [value] answers non-null. */
    private fun <T> await(what: String, value: () -> T?): T {
        val until = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no $what in time")
    }

    private fun root(): View = activity.requireViewById(HostActivity.CONTAINER)

    private fun inputField() = root().findViewById<EditText>(R.id.input_view)?.takeIf { it.isShown && it.isEnabled }

    /** The shown views under [view] whose text is [text], in layout order. */
    private fun textViews(view: View, text: String): List<TextView> = when {
        !view.isShown -> emptyList()
        view is TextView && view.text.toString() == text -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it), text) }
        else -> emptyList()
    }

    private fun shownText(text: String) = textViews(root(), text).lastOrNull()

    private fun agentSends(json: String) {
        val request = Request.Builder().url("${server.origin}/agent")
            .post(json.toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(request).execute().use { assertEquals(200, it.code) }
    }

    private fun send(text: String) {
        await("the input field") { inputField() }.setText(text)
        root().requireViewById<View>(R.id.send_button).performClick()
    }

    @Test
    fun handsOverTheFragmentWhichConnectsAndShowsTheInputField() {
        assertTrue(fragment is NRConversationFragment)
        await("an enabled input field") { inputField() }
    }

    @Test
    fun sentTextShowsInTheListThenAsDelivered() {
        send("Hello there")
        val bubble = await("the sent text in the list") { shownText("Hello there") }
        val statusLabel = activity.getString(R.string.accessibility_status_delivered)
        await("the delivered status") {
            generateSequence(bubble as View) { it.parent as? View }
                .firstOrNull { it.contentDescription?.contains(statusLabel, ignoreCase = true) == true }
        }
    }

    @Test
    fun agentMessageShowsInTheList() {
        await("the connected chat") { inputField() }
        agentSends("""{"text":"How can I help?"}""")
        await("the agent's message") { shownText("How can I help?") }
    }

    @Test
    fun quickRepliesShowAsOptionsAndATapSendsOne() {
        await("the connected chat") { inputField() }
        agentSends(
            """{"text":"Pick a size","quickReplies":[""" +
                """{"text":"Small","payload":"s","type":"QuickReply"},{"text":"Large","payload":"l","type":"QuickReply"}]}"""
        )
        await("the Large option") { shownText("Large") }.performClick()
        await("the chosen reply in the list") {
            shownText("Large")?.takeIf { textViews(root(), "Small").isEmpty() }
        }
    }
}
