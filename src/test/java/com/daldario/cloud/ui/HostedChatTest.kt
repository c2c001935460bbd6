package com.daldario.cloud.ui

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.daldario.cloud.core.utils.NRError
import com.daldario.cloud.example.Screen
import com.daldario.cloud.integration.core.StateEvent
import com.daldario.cloud.integration.messenger.MessengerAccount
import com.daldario.cloud.stubs.StandInServer
import com.daldario.cloud.ui.structure.controller.ChatController
import com.daldario.cloud.ui.structure.controller.ChatEventListener
import com.daldario.cloud.ui.structure.controller.ChatLoadResponse
import java.time.Duration
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A host as the SDK expects one: a Material-themed AppCompatActivity with a container for the chat. It keeps what it hears. */
class HostActivity : AppCompatActivity(), ChatEventListener {
    val states = mutableListOf<String>()
    val errors = mutableListOf<NRError>()

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = CONTAINER })
    }

    override fun onChatStateChanged(stateEvent: StateEvent) {
        states += stateEvent.state
    }

    override fun onError(error: NRError) {
        errors += error
    }

    companion object {
        const val CONTAINER = 0x7f0a7777
    }
}

/** The chat as a host starts it, against the stand-in server in this process. */
@RunWith(RobolectricTestRunner::class)
abstract class HostedChatTest {

    protected val server = StandInServer(port = 0).start()
    protected lateinit var activity: HostActivity
    protected lateinit var controller: ChatController

    protected fun account(deploymentId: String = server.deploymentId) =
        MessengerAccount(deploymentId, server.origin, RuntimeEnvironment.getApplication())

    /** Builds the chat in a new host, which shows the fragment it is handed; gives the load listener's answer. */
    protected fun startChat(account: MessengerAccount = account()): ChatLoadResponse {
        activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        var response: ChatLoadResponse? = null
        controller = ChatController.Builder(activity).chatEventListener(activity).build(account) { response = it }
        val loaded = await("the load listener's answer") { response }
        loaded.fragment?.let { activity.supportFragmentManager.beginTransaction().replace(HostActivity.CONTAINER, it).commitNow() }
        return loaded
    }

    /** Waits until the session is open: the host heard "Started". */
    protected fun awaitStarted() = await("the started chat") { activity.states.takeIf { "Started" in it } }

    @After
    fun stop() {
        if (::controller.isInitialized) controller.destruct()
        shadowOf(Looper.getMainLooper()).idle()
        server.close()
    }

    /** Runs the main looper, with its clock, until [value] answers non-null. */
    protected fun <T> await(what: String, value: () -> T?): T {
        val until = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no $what in time")
    }

    protected fun root(): View = activity.requireViewById(HostActivity.CONTAINER)

    protected fun inputField() = root().findViewById<EditText>(R.id.input_view)?.takeIf { it.isShown && it.isEnabled }

    /** The shown views under [view] whose text is [text], in layout order. */
    protected fun textViews(view: View, text: String): List<TextView> = when {
        !view.isShown -> emptyList()
        view is TextView && view.text.toString() == text -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it), text) }
        else -> emptyList()
    }

    protected fun shownText(text: String) = textViews(root(), text).lastOrNull()

    /** The text or description of a placed Compose node, in any window, that [matches]. */
    protected fun shownNode(matches: (String) -> Boolean) =
        Screen.windows().flatMap { Screen.composeNodes(it).flatMap(Screen::nodeTexts) }.firstOrNull(matches)

    protected fun tap(label: String) = await("something that shows \"$label\"") { Screen.tap(label).takeIf { it } }

    protected fun agentSends(json: String) {
        val request = Request.Builder().url("${server.origin}/agent")
            .post(json.toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(request).execute().use { assertEquals(200, it.code) }
    }

    protected fun send(text: String) {
        await("the input field") { inputField() }.setText(text)
        root().requireViewById<View>(R.id.send_button).performClick()
    }
}
