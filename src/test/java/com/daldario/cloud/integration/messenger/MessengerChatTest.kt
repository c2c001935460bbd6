package com.daldario.cloud.integration.messenger

import android.os.Looper
import com.daldario.cloud.core.model.ChatStatement
import com.daldario.cloud.core.utils.NRError
import com.daldario.cloud.integration.core.CarouselStatement
import com.daldario.cloud.integration.core.ChatListener
import com.daldario.cloud.integration.core.EndedReason
import com.daldario.cloud.integration.core.IncomingStatement
import com.daldario.cloud.integration.core.OutgoingStatement
import com.daldario.cloud.integration.core.QuickReplyIncomingStatement
import com.daldario.cloud.integration.core.TimeSlotPickerStatement
import com.daldario.cloud.integration.core.configuration.ChatSettings
import com.daldario.cloud.integration.core.history.ChatDataProducer
import com.daldario.cloud.integration.core.history.ChatDataRequest
import com.daldario.cloud.integration.utils.AvailabilityResult
import com.daldario.cloud.integration.utils.ChatEngineFactory
import com.daldario.cloud.stubs.StandInServer
import java.io.File
import java.util.concurrent.ConcurrentLinkedQueue
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessengerChatTest {

    private val server = StandInServer(port = 0).start()
    private val context = RuntimeEnvironment.getApplication()
    private val engine = ChatEngineFactory.Default().create(context, MessengerEngine::class.java)
    private val calls = ConcurrentLinkedQueue<Pair<String, List<Any?>>>()

    /** Records what the engine tells the UI. */
    private val listener = object : ChatListener {
        override fun stateChanged(prevState: String, state: String, data: Any?) = record("state", state, data)
        override fun messageStatusChanged(message: ChatStatement, status: Int) = record("status", message, status)
        override fun messageArrived(chatStatement: ChatStatement) = record("arrived", chatStatement)
        override fun onConfiguration(settings: ChatSettings) = record("configuration", settings)
        override fun onAttachmentAdded(id: String, fileName: String?, fileData: ByteArray?) = record("added", id)
        override fun onAttachmentUploaded(id: String, fileName: String?, downloadUrl: String?) = record("uploaded", id)
        override fun showTypingIndicator() = record("typing")
        override fun hideTypingIndicator() = record("typing hidden")
        override fun onError(error: NRError) = record("error", error)
    }

    private fun record(name: String, vararg args: Any?) {
        calls += name to args.toList()
    }

    @After
    fun stop() {
        engine.destruct()
        server.close()
    }

    /** Runs the main looper, where the engine answers, until [get] gives something. */
    private fun <T : Any> eventually(what: String, get: () -> T?): T {
        val until = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no $what in time")
    }

    /** The arguments of the next call named [name] that matches, skipping others. */
    private fun await(name: String, match: (List<Any?>) -> Boolean = { true }) =
        eventually(name) { generateSequence { calls.poll() }.firstOrNull { (called, args) -> called == name && match(args) }?.second }

    private fun account(deploymentId: String = server.deploymentId) = MessengerAccount(deploymentId, server.origin, context)

    private fun start(): MessengerEngine {
        engine.chatListener = listener
        engine.prepare(account())
        await("configuration")
        engine.create()
        engine.start()
        await("state") { it[0] == "Started" }
        return engine
    }

    private fun agent(json: String) = OkHttpClient().newCall(
        Request.Builder().url("${server.origin}/agent").post(json.toRequestBody()).build()
    ).execute().use { assertTrue(it.isSuccessful) }

    @Test
    fun prepareLoadsTheDeploymentsSettingsOrReportsAConfigurationError() {
        engine.chatListener = listener
        engine.prepare(account())
        val settings = await("configuration")[0] as MessengerSettings
        assertEquals(true, settings.enabled)
        assertEquals("Start new", settings.translate("startNew"))
        assertEquals(true, settings.isEnabled("ClearConversation", false, null))
        assertEquals(true, settings.isEnabled("UploadFile", false, null))

        engine.prepare(account("unknown-deployment"))
        assertEquals(NRError.ConfigurationsError, (await("error")[0] as NRError).errorCode)
    }

    @Test
    fun translationsFallBackToTheBundledFile() {
        StandInServer(port = 0, translations = File("no-translations")).start().use { bare ->
            engine.chatListener = listener
            engine.prepare(MessengerAccount(bare.deploymentId, bare.origin, context))
            assertEquals("Start new", (await("configuration")[0] as MessengerSettings).translate("startNew"))
        }
    }

    @Test
    fun aPostedMessageIsDelivered() {
        start().postMessage(OutgoingStatement("Hello"))
        assertEquals(2, await("status")[1])
        val (message, status) = await("status")
        assertEquals("Hello", (message as ChatStatement).text)
        assertEquals(1, status)
    }

    @Test
    fun agentMessagesArriveAsTheirStatements() {
        start()
        agent("""{"text":"Hi, I'm **Ada**"}""")
        assertTrue(await("arrived")[0] is IncomingStatement)
        agent("""{"text":"Pick one","quickReplies":[{"text":"Yes","payload":"yes","type":"QuickReply"}]}""")
        assertEquals("Yes", (await("arrived")[0] as QuickReplyIncomingStatement).quickReplies.single().text)
        agent("""{"cards":[{"title":"Plan A","description":"Cheap","actions":[{"text":"Buy","payload":"a","type":"Button"}]}]}""")
        assertEquals("Plan A", (await("arrived")[0] as CarouselStatement).cards.single().title)
        agent("""{"timePicker":{"title":"When?","availableTimes":[{"timeEpochMillis":1900000000000,"payload":"slot-1"}]}}""")
        assertEquals("slot-1", (await("arrived")[0] as TimeSlotPickerStatement).timeSlots.single().payload)
    }

    @Test
    fun agentTypingShowsThenHidesTheIndicator() {
        start()
        agent("""{"type":"typing","durationMs":200}""")
        await("typing")
        await("typing hidden")
    }

    @Test
    fun theAgentEndingTheConversationEndsIt() {
        start()
        agent("""{"type":"disconnect"}""")
        assertEquals(EndedReason.Operator, await("state") { it[0] == "Ended" }[1])
        assertFalse(engine.isActive)
    }

    @Test
    fun clearConversationClosesIt() {
        start().clearConversation()
        assertEquals(EndedReason.ConversationCleared, await("state") { it[0] == "Closed" }[1])
    }

    @Test
    fun anAttachedFileIsAddedThenUploaded() {
        assertTrue(start().attachFile("notes".toByteArray(), "notes.txt"))
        val id = await("added")[0]
        assertEquals(id, await("uploaded")[0])
    }

    @Test
    fun aResumedSessionLoadsItsHistory() {
        val responses = ConcurrentLinkedQueue<ChatDataRequest>()
        (engine as ChatDataProducer).onChatDataResponse = { responses += it }
        start()
        agent("""{"text":"Earlier message"}""")
        await("arrived")
        engine.disconnect()
        await("state") { it[0] == "Disconnected" }
        engine.reconnect()
        val response = eventually("history") { responses.poll() }.response!!
        assertEquals(listOf("Earlier message"), response.statements.map { it.text })
        assertFalse(response.hasMore)
    }

    @Test
    fun availabilityFollowsTheDeployment() {
        val results = ConcurrentLinkedQueue<AvailabilityResult>()
        DefaultMessengerLoadStrategy().checkAvailability(account()) { results += it }
        DefaultMessengerLoadStrategy().checkAvailability(account("unknown-deployment")) { results += it }
        eventually("availability") { results.takeIf { it.size == 2 } }
        assertEquals(mapOf(server.deploymentId to true, "unknown-deployment" to false),
            results.associate { (it.account as MessengerAccount).deploymentId to it.isAvailable })
    }
}
