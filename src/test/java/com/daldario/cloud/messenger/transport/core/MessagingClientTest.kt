/*
 * Exercises MessengerTransportSDK and its MessagingClient against a StandInServer, covering config
 * fetch, sending, agent messages, attachments and URL derivation. Every client listener feeds one
 * blocking queue. await takes items from it until one has the requested type and matches,
 * discarding the rest, so expectations must be awaited in the order they occur.
 */
package com.daldario.cloud.messenger.transport.core

import com.daldario.cloud.messenger.transport.util.EncryptedVault
import com.daldario.cloud.stubs.StandInServer
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MessagingClientTest {

    private val server = StandInServer(port = 0).start()
    private val received = LinkedBlockingQueue<Any>()
    private val http = OkHttpClient()

    @After
    fun stop() = server.close()

    private fun sdk(deploymentId: String = server.deploymentId): MessengerTransportSDK {
        // Set on every call, before the SDK is constructed.
        EncryptedVault.context = RuntimeEnvironment.getApplication()
        return MessengerTransportSDK(
            InternalConfigurationFactory.create(
                deploymentId, server.origin, ApplicationType.MESSENGER_SDK, "test", false, 300, true, 300
            )
        )
    }

    private fun client(sdk: MessengerTransportSDK = sdk()) = sdk.createMessagingClient().apply {
        // States are queued as their newState, and messages and events as themselves, so all three
        // kinds share one queue.
        stateChangedListener = { received += it.newState }
        messageListener = { received += it }
        eventListener = { received += it }
    }

    private fun connectedClient() = client().apply {
        connect()
        // Tests use the client only after State.Configured has been reported.
        await<MessagingClient.State.Configured>()
    }

    /** The next thing the client reported that is a [T] and matches, skipping others. */
    private inline fun <reified T> await(match: (T) -> Boolean = { true }): T {
        while (true) {
            // Each poll waits up to 20 seconds. Unrelated items restart that wait, so the loop
            // ends only on a match or on 20 seconds of silence.
            val next = received.poll(20, TimeUnit.SECONDS) ?: throw AssertionError("nothing more came")
            if (next is T && match(next)) return next
        }
    }

    private fun get(url: String) = http.newCall(Request.Builder().url(url).build()).execute().use { it.body.bytes() }

    private fun agent(json: String) = http.newCall(
        Request.Builder().url("${server.origin}/agent").post(json.toRequestBody()).build()
    ).execute().use { assertTrue(it.isSuccessful) }

    @Test
    fun fetchesTheActiveDeploymentsConfigAndNoOther() {
        assertEquals(server.deploymentId, runBlocking { sdk().fetchDeploymentConfig() }.deploymentId)
        // A different deployment id on the same server must make the fetch throw.
        assertThrows(Exception::class.java) { runBlocking { sdk("another-deployment").fetchDeploymentConfig() } }
    }

    @Test
    fun aSentTextComesBackWithAServerId() {
        val client = connectedClient()
        client.sendMessage("Hello")
        // The sent text must come back as an Inbound message with a non-empty id.
        val echo = await<MessageEvent.MessageInserted> { it.message.text == "Hello" }.message
        assertEquals(Message.Direction.Inbound, echo.direction)
        assertTrue(echo.id.isNotEmpty())
    }

    @Test
    fun anAgentMessageArrives() {
        connectedClient()
        agent("""{"text":"How can I help?","from":{"name":"Ada","originatingEntity":"Human"}}""")
        val message = await<MessageEvent.MessageInserted>().message
        assertEquals("How can I help?", message.text)
        // Agent messages arrive as Outbound, carrying the sender name from the posted from object.
        assertEquals(Message.Direction.Outbound, message.direction)
        assertEquals("Ada", message.from.name)
    }

    @Test
    fun anAttachmentUploadsWithRisingProgressAndDownloadsAsTheSameBytes() {
        val client = connectedClient()
        // 100,000 bytes whose values run 0, 1, …, 127, -128, … as toByte wraps, so any reordering
        // or truncation changes the content.
        val bytes = ByteArray(100_000) { it.toByte() }
        val progress = CopyOnWriteArrayList<Float>()
        val id = client.attach(bytes, "notes.txt") { progress += it }
        val uploaded = await<MessageEvent.AttachmentUpdated> { it.attachment.state is Attachment.State.Uploaded }.attachment
        assertEquals(id, uploaded.id)
        // Progress needs more than one value, each strictly larger than the one before, ending
        // exactly at 1F.
        assertTrue(progress.size > 1 && progress.zipWithNext().all { (a, b) -> a < b } && progress.last() == 1F)
        // The bytes downloaded from the Uploaded state's URL must equal the original array.
        assertArrayEquals(bytes, get((uploaded.state as Attachment.State.Uploaded).downloadUrl))
    }

    @Test
    fun aBareDomainGivesEachServiceItsOwnHost() {
        // With a bare domain, the API base gets an api. host prefix. The socket URL gets a
        // webmessaging. prefix, the v1 path and the deployment id as a query parameter.
        val bare = InternalConfigurationFactory.create("d", "example.com", ApplicationType.MESSENGER_SDK, "test", false, 300, true, 300)
        assertEquals("https://api.example.com", bare.apiBaseUrl)
        assertEquals("wss://webmessaging.example.com/v1?deploymentId=d", bare.webSocketUrl)
    }
}
