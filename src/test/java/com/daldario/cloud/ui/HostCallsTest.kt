/*
 * Checks the calls a host makes on ChatAvailability and the chat controller, and the errors and
 * states they report back to the hosting activity.
 */
package com.daldario.cloud.ui

import com.daldario.cloud.ui.structure.controller.ChatAvailability
import java.util.concurrent.ConcurrentHashMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test

/** What a host asks of the SDK, and the errors that reach it. */
class HostCallsTest : HostedChatTest() {

    @Test
    fun availabilityFollowsTheDeployment() {
        // Both callbacks write here, and the test waits until both ids have an entry.
        val available = ConcurrentHashMap<String, Boolean>()
        listOf(server.deploymentId, "unknown-deployment").forEach { id ->
            ChatAvailability.checkAvailability(account(id)) { available[id] = it.isAvailable }
        }
        await("both answers") { available.takeIf { it.size == 2 } }
        assertEquals(mapOf(server.deploymentId to true, "unknown-deployment" to false), available)
    }

    @Test
    fun anUnknownDeploymentGivesTheLoadListenerAConfigurationError() {
        assertEquals("configuration_error", startChat(account("unknown-deployment")).error?.errorCode)
    }

    @Test
    fun hostCallsReachTheChat() {
        startChat()
        awaitStarted()
        // A 2048-character value is expected to be rejected with custom_attributes_error.
        controller.updateCustomAttributes(mapOf("note" to "x".repeat(2048)))
        assertEquals("custom_attributes_error", await("the error") { activity.errors.lastOrNull() }.errorCode)
        controller.endChat(false)
        // endChat(false) must pass through both Ended and Idle, in either order.
        await("the ended chat") { activity.states.takeIf { "Ended" in it && "Idle" in it } }
        assertFalse(controller.hasOpenChats())
        // After destruct, the controller must report the window as detached and refuse startChat
        // with an IllegalStateException.
        controller.destruct()
        await("the detached window") { activity.states.lastOrNull()?.takeIf { it == "Chat_Window_Detached" } }
        assertThrows(IllegalStateException::class.java) { controller.startChat(account()) }
    }
}
