/*
 * Drives a MessengerEngine, built per test by ChatEngineFactory, against a local StandInServer and
 * checks what it reports through its ChatListener. The listener turns every callback into a named
 * record in one queue. Helpers poll that queue while pumping the Robolectric main looper, so each
 * assertion reads the next matching record and discards whatever it skips. Most tests prepare,
 * wait for the configuration, create, start and wait for Started. They then post to the server's
 * /agent path to play the other side. A few tests drive MessagesQueue, TranslationsLocaleParser,
 * DefaultAttachmentFetcher and the push token calls directly.
 */
package com.daldario.cloud.integration.messenger

import android.os.Looper
import com.daldario.cloud.core.model.ChatStatement
import com.daldario.cloud.core.utils.NRError
import com.daldario.cloud.integration.core.CarouselStatement
import com.daldario.cloud.integration.core.ChatListener
import com.daldario.cloud.integration.core.EndedReason
import com.daldario.cloud.integration.core.IncomingAttachmentStatement
import com.daldario.cloud.integration.core.IncomingStatement
import com.daldario.cloud.integration.core.OutgoingStatement
import com.daldario.cloud.integration.core.QuickReplyIncomingStatement
import com.daldario.cloud.integration.core.TimeSlotPickerStatement
import com.daldario.cloud.integration.core.configuration.ChatSettings
import com.daldario.cloud.integration.core.history.ChatDataProducer
import com.daldario.cloud.integration.core.history.ChatDataRequest
import com.daldario.cloud.integration.messenger.attachment.DefaultAttachmentFetcher
import com.daldario.cloud.integration.messenger.attachment.DownloadStatus
import com.daldario.cloud.integration.messenger.translations.TranslationsLocaleParser
import com.daldario.cloud.integration.utils.ChatEngineFactory
import com.daldario.cloud.stubs.StandInServer
import com.daldario.cloud.ui.structure.controller.pushnotifications.ChatPushNotificationIntegration
import java.io.File
import java.util.Locale
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessengerChatTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own server, engine and
     * record queue. Tests reach the server only through server.origin and server.deploymentId.
     */
    private val server = StandInServer(port = 0).start()
    private val context = RuntimeEnvironment.getApplication()
    /**
     * This engine is torn down in stop. The tests that prepare it more than once, such as the
     * prepare and translations tests, reuse this same engine.
     */
    private val engine = ChatEngineFactory.Default().create(context, MessengerEngine::class.java)
    /**
     * Each entry is a callback name with its arguments in order. The queue is thread-safe, and
     * await removes entries from its head, so any record is read at most once.
     */
    private val calls = ConcurrentLinkedQueue<Pair<String, List<Any?>>>()

    /** Records what the engine tells the UI. */
    private val listener = object : ChatListener {
        // Only the new state and its data are kept, so it[0] is the state name, such as Started,
        // Ended or Closed. it[1] is the data, which the tests compare with an EndedReason;
        // prevState is dropped.
        override fun stateChanged(prevState: String, state: String, data: Any?) = record("state", state, data)
        // The status is the second argument, which is why the tests read await("status")[1].
        override fun messageStatusChanged(message: ChatStatement, status: Int) = record("status", message, status)
        override fun messageArrived(chatStatement: ChatStatement) = record("arrived", chatStatement)
        override fun onConfiguration(settings: ChatSettings) = record("configuration", settings)
        override fun onAttachmentAdded(id: String, fileName: String?, fileData: ByteArray?) = record("added", id)
        override fun onAttachmentUploaded(id: String, fileName: String?, downloadUrl: String?) = record("uploaded", id)
        // This is the only attachment callback that keeps its file name and URL, because the
        // refresh test hands all three back to the fetcher.
        override fun onAttachmentRefreshed(id: String, fileName: String?, downloadUrl: String?) = record("refreshed", id, fileName, downloadUrl)
        override fun showSessionExpirationNotice(expiresInSeconds: Long) = record("notice", expiresInSeconds)
        override fun showTypingIndicator() = record("typing")
        override fun hideTypingIndicator() = record("typing hidden")
        override fun onError(error: NRError) = record("error", error)
    }

    /**
     * For example, record("status", message, 2) queues "status" paired with [message, 2].
     */
    private fun record(name: String, vararg args: Any?) {
        calls += name to args.toList()
    }

    @After
    fun stop() {
        // Runs after each test, destroying the engine before the server it talks to is closed.
        engine.destruct()
        server.close()
    }

    /** Runs the main looper, where the engine answers, until [get] gives something. */
    private fun <T : Any> eventually(what: String, get: () -> T?): T {
        // A 20-second deadline with 10 ms sleeps allows roughly two thousand passes before the
        // AssertionError names what was awaited.
        val until = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < until) {
            // Idling runs every task already posted to the main looper, so callbacks posted there
            // reach the queue before get is checked.
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            // Sleeping between passes gives other threads time to produce results before the next
            // pass.
            Thread.sleep(10)
        }
        throw AssertionError("no $what in time")
    }

    /** The arguments of the next call named [name] that matches, skipping others. */
    private fun await(name: String, match: (List<Any?>) -> Boolean = { true }) =
        eventually(name) { generateSequence { calls.poll() }.firstOrNull { (called, args) -> called == name && match(args) }?.second }

    /**
     * Defaults to this test's server. Passing another id, as the error, mismatch and push tests
     * do, still targets the same origin.
     */
    private fun account(deploymentId: String = server.deploymentId) = MessengerAccount(deploymentId, server.origin, context)

    /**
     * Order matters: prepare must report a configuration before create is called. Because await
     * drains the queue up to its first match, any record queued before that configuration is
     * discarded here.
     */
    private fun create(account: MessengerAccount = account()): MessengerEngine {
        engine.chatListener = listener
        engine.prepare(account)
        await("configuration")
        engine.create()
        return engine
    }

    /**
     * States reached on the way to Started are consumed and dropped along with any other records
     * before it.
     */
    private fun start(account: MessengerAccount = account()) = create(account).apply {
        start()
        await("state") { it[0] == "Started" }
    }

    /**
     * Takes the next error record, dropping everything before it, and returns only its code.
     */
    private fun errorCode() = (await("error")[0] as NRError).errorCode

    /**
     * Posts raw JSON to the server's /agent path and fails the test unless the response succeeds.
     * The tests then await whatever the engine reports for it.
     */
    private fun agent(json: String) = OkHttpClient().newCall(
        Request.Builder().url("${server.origin}/agent").post(json.toRequestBody()).build()
    ).execute().use { assertTrue(it.isSuccessful) }

    @Test
    fun prepareLoadsTheDeploymentsSettingsOrReportsAConfigurationError() {
        engine.chatListener = listener
        engine.prepare(account())
        val settings = await("configuration")[0] as MessengerSettings
        assertEquals(true, settings.enabled)
        assertEquals(true, settings.isEnabled("ClearConversation", false, null))
        assertEquals(true, settings.isEnabled("UploadFile", false, null))

        // The same engine is prepared a second time, now with an id the server does not know. The
        // test expects a ConfigurationsError instead of a configuration record.
        engine.prepare(account("unknown-deployment"))
        assertEquals(NRError.ConfigurationsError, errorCode())
    }

    @Test
    fun theServersTranslationsAreUsedAndTheBundledFileIsTheFallback() {
        // createTempFile, followed by delete and mkdir, turns a unique file name into an empty
        // directory. File.deleteOnExit deletes in reverse order of registration, so the JSON file
        // registered next is removed before this folder.
        val folder = File.createTempFile("translations", "").apply { delete(); mkdir(); deleteOnExit() }
        File(folder, "en_us.json").apply { deleteOnExit() }.writeText("""{"language":"en-us","conversations":{"startNew":"Begin again"}}""")
        // Two servers run in turn. The first serves this folder, whose file overrides startNew
        // with Begin again. The second is given a path named no-translations, for which the test
        // expects Start new.
        for ((translations, startNew) in listOf(folder to "Begin again", File("no-translations") to "Start new")) {
            // use closes each extra server at the end of its pass, while the engine from the field
            // is prepared again against it.
            StandInServer(port = 0, translations = translations).start().use { other ->
                engine.chatListener = listener
                engine.prepare(MessengerAccount(other.deploymentId, other.origin, context))
                assertEquals(startNew, (await("configuration")[0] as MessengerSettings).translate("startNew"))
            }
        }
    }

    @Test
    fun deviceLocalesMapToTheirSupportedLanguage() {
        val parser = TranslationsLocaleParser()
        // The expected mappings keep and lower-case the region for de-CH, drop the Hant script for
        // zh-Hant-TW, pass a bare fil through, and give an empty result for xx-YY.
        assertEquals("de-ch", parser.parse(Locale.forLanguageTag("de-CH")))
        assertEquals("zh-tw", parser.parse(Locale.forLanguageTag("zh-Hant-TW")))
        assertEquals("fil", parser.parse(Locale.forLanguageTag("fil")))
        assertEquals("", parser.parse(Locale.forLanguageTag("xx-YY")))
    }

    @Test
    fun aPostedMessageIsDelivered() {
        start().postMessage(OutgoingStatement("Hello"))
        // The first status record must carry 2, and the next one must carry the posted message
        // with 1. Any other record in between is skipped by await.
        assertEquals(2, await("status")[1])
        val (message, status) = await("status")
        assertEquals("Hello", (message as ChatStatement).text)
        assertEquals(1, status)
    }

    @Test
    fun aMessageTooLargeForTheConnectionEndsAsFailed() {
        // 17 shl 20 is 17 × 1,048,576 = 17,825,792 characters. The test expects status -3 for this
        // message, followed by a StatementError.
        start().postMessage(OutgoingStatement("x".repeat(17 shl 20)))
        assertEquals(-3, await("status")[1])
        assertEquals(NRError.StatementError, errorCode())
    }

    @Test
    fun typingBeforeTheSessionIsOpenIsReportedAsAnError() {
        // create without start leaves the session unopened. The typing event must then come back
        // as an error whose description equals the formatted SendUserTypingEventError.
        create().sendUserTypingEvent()
        assertEquals(InternalError.SendUserTypingEventError.format(), (await("error")[0] as NRError).description)
    }

    @Test
    fun aMessageWithoutAnEchoExpiresAndTheNextIsHandedOut() {
        // MessagesQueue is driven here on its own, without the engine, with messagesExpirationTime
        // set to 100.
        val queue = MessagesQueue(messagesExpirationTime = 100)
        val ready = ConcurrentLinkedQueue<OutgoingMessage>()
        // Each handed-out message is marked -1, recorded and passed to countDown(-1). A failure
        // calls poll with -3 and that message's id. No echo ever arrives, so the first message
        // must fail with Timeout and the second must be handed out after it.
        queue.onMessageReady = { it.status = -1; ready += it; queue.countDown(-1) }
        queue.onMessageFailure = { queue.poll(-3, it.id) }
        val (first, second) = listOf("one", "two").map { OutgoingMessage(OutgoingStatement(it)).also(queue::addMessage) }
        // eventually pumps the main looper until both messages have come through onMessageReady,
        // and the list must be in insertion order.
        assertEquals(listOf(first, second), eventually("the second message") { ready.toList().takeIf { it.size == 2 } })
        assertEquals(OutgoingMessage.Timeout, first.failure)
    }

    @Test
    fun agentMessagesArriveAsTheirStatements() {
        start()
        // Each post is followed by its own await("arrived"), so the four statements must arrive in
        // the order posted: plain text, quick replies, a carousel, then a time picker.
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
        // Awaiting typing before typing hidden also checks their order, because await would drop a
        // typing hidden record while looking for typing.
        agent("""{"type":"typing","durationMs":200}""")
        await("typing")
        await("typing hidden")
    }

    @Test
    fun theAgentEndingTheConversationEndsIt() {
        start()
        agent("""{"type":"disconnect"}""")
        // it[1] is the stateChanged data. The engine must also report itself inactive afterwards.
        assertEquals(EndedReason.Operator, await("state") { it[0] == "Ended" }[1])
        assertFalse(engine.isActive)
    }

    /**
     * Uses its own server with sessionSeconds = 4 and an account notice interval of 2; the field
     * server is not used and is still closed in stop. use returns the lambda's Unit result, so the
     * test method returns nothing.
     */
    @Test
    fun theSessionEndsAsExpiredAfterItsNotice() = StandInServer(port = 0, sessionSeconds = 4).start().use { short ->
        start(MessengerAccount(short.deploymentId, short.origin, context).apply { sessionExpirationNoticeInterval = 2 })
        // The notice must come before the Ended state with SessionHasExpired, because await drops
        // any record it skips.
        await("notice")
        assertEquals(EndedReason.SessionHasExpired, await("state") { it[0] == "Ended" }[1])
    }

    @Test
    fun clearConversationClosesIt() {
        // sessionExpirationNoticeInterval is set to 898, and clearConversation is called as soon
        // as the session has started.
        start(account().apply { sessionExpirationNoticeInterval = 898 }).clearConversation()
        assertEquals(EndedReason.ConversationCleared, await("state") { it[0] == "Closed" }[1])
        // After Closed, the test waits three seconds and idles once more. The check then sees only
        // records still queued, which are those after Closed, because await consumed everything up
        // to it.
        Thread.sleep(3_000)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("no expiration notice after the session closed", calls.none { it.first == "notice" })
    }

    @Test
    fun anAttachedFileIsAddedThenUploaded() {
        // attachFile must accept the file at once, and the added and uploaded records must then
        // carry the same id.
        assertTrue(start().attachFile("notes".toByteArray(), "notes.txt"))
        val id = await("added")[0]
        assertEquals(id, await("uploaded")[0])
        // A one-byte file named tool.exe is expected to be rejected with
        // AttachmentValidationError.
        engine.attachFile(ByteArray(1), "tool.exe")
        assertEquals(NRError.AttachmentValidationError, errorCode())
    }

    @Test
    fun anAgentsAttachmentDownloadsOnceItsExpiredUrlIsRefreshed() {
        start()
        agent("""{"attachment":{"fileName":"reply.txt","content":"cmVwbHk="}}""")
        val file = (await("arrived")[0] as IncomingAttachmentStatement).attachments.single()
        // Keeps everything before the first ? and appends expires=0, so path?sig=1 becomes
        // path?expires=0. The test expects the fetcher to ask for a refresh of this URL.
        file.downloadUrl = file.downloadUrl!!.substringBefore('?') + "?expires=0"
        // The fetcher's refresh hook is the engine's refreshAttachmentUrl, whose answer comes back
        // only through the listener's onAttachmentRefreshed.
        val fetcher = DefaultAttachmentFetcher(refreshAttachment = engine::refreshAttachmentUrl)
        fetcher.fetch(file, null)
        val (id, fileName, url) = await("refreshed")
        // The listener only records, so the test relays the refreshed id, name and URL to the
        // fetcher itself before waiting for the download.
        fetcher.fileUpdated(id as String, fileName as String?, url as String?)
        // Succeeds only once the data is set and the status is DOWNLOADED at the same time.
        eventually("the download") { file.data?.takeIf { file.status == DownloadStatus.DOWNLOADED } }
        assertEquals("reply", String(file.data!!))

        // An id the engine never saw must produce an AttachmentRefreshError whose data is that id.
        engine.refreshAttachmentUrl("unknown")
        val error = await("error")[0] as NRError
        assertEquals(NRError.AttachmentRefreshError to "unknown", error.errorCode to error.data)
    }

    @Test
    fun aResumedSessionLoadsItsHistory() {
        // Collects each ChatDataRequest handed to onChatDataResponse, a hook reached by casting
        // the engine to ChatDataProducer.
        val responses = ConcurrentLinkedQueue<ChatDataRequest>()
        (engine as ChatDataProducer).onChatDataResponse = { responses += it }
        start()
        agent("""{"text":"Earlier message"}""")
        await("arrived")
        // Disconnected must be reported before reconnect is called, and the reconnect is expected
        // to deliver the earlier history.
        engine.disconnect()
        await("state") { it[0] == "Disconnected" }
        engine.reconnect()
        val response = eventually("history") { responses.poll() }.response!!
        assertEquals(listOf("Earlier message"), response.statements.map { it.text })
        // The single earlier agent message is the whole history, so hasMore must be false.
        assertFalse(response.hasMore)
    }

    @Test
    fun signInOpensAnAuthenticatedSessionAndLogoutClosesIt() {
        val config = File.createTempFile("auth", ".json").apply { deleteOnExit() }
        // replace needs the exact text, spacing included. If stubs/deployment-config.json, read
        // relative to the working directory, spells it differently, the copy keeps auth disabled
        // and the next assertion fails.
        config.writeText(File("stubs/deployment-config.json").readText().replace(""""auth": { "enabled": false }""", """"auth": { "enabled": true }"""))
        StandInServer(port = 0, configFile = config).start().use { auth ->
            val account = MessengerAccount(auth.deploymentId, auth.origin, context)
            create(account).start()
            // Starting without any authentication info set is expected to fail with
            // ClientNotAuthenticatedError.
            assertEquals(NRError.ClientNotAuthenticatedError, errorCode())

            // With a code, redirect and verifier set on the same account, start must reach
            // Started, and logout must close the session with Logout.
            account.setAuthenticationInfo("code-1", "https://app.example/callback", "verifier")
            engine.start()
            await("state") { it[0] == "Started" }
            engine.logoutFromAuthenticatedSession()
            assertEquals(EndedReason.Logout, await("state") { it[0] == "Closed" }[1])

            // An empty id token is expected to give AuthorizationRequired, and a non-empty one to
            // start the session again.
            account.setImplicitAuthenticationInfo("", "nonce")
            engine.authorize()
            assertEquals(NRError.AuthorizationRequired, errorCode())
            account.setImplicitAuthenticationInfo("id-token", "nonce")
            engine.authorize()
            await("state") { it[0] == "Started" }
        }
    }

    /**
     * runBlocking runs the body in a coroutine on the test thread. Its result is the final
     * assertFalse's Unit, so the test method returns nothing.
     */
    @Test
    fun pushTokensAreSetAndRemovedForTheActiveDeploymentOnly() = runBlocking {
        assertNull(ChatPushNotificationIntegration.setPushToken(context, "device-1", account()).error)
        assertTrue("device-1" in server.pushRegistrations)
        // This account points at the same origin but another deployment id, and the call must be
        // refused with PushDeploymentIdMismatch.
        val mismatch = ChatPushNotificationIntegration.setPushToken(context, "device-1", account("another-deployment"))
        assertEquals(NRError.PushDeploymentIdMismatch, mismatch.error?.errorCode)
        // Removing the token for the active account must clear device-1 from the server's
        // registrations.
        assertNull(ChatPushNotificationIntegration.removePushToken(context, account()).error)
        assertFalse("device-1" in server.pushRegistrations)
    }
}
