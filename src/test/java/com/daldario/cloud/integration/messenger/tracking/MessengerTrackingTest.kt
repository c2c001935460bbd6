/*
 * Checks that tracking events sent through a MessengerAccount reach the StandInServer carrying the
 * journey context, app and traits. It also checks that resetting the identity changes the customer
 * cookie id and drops the traits.
 */
package com.daldario.cloud.integration.messenger.tracking

import com.daldario.cloud.integration.messenger.MessengerAccount
import com.daldario.cloud.stubs.StandInServer
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MessengerTrackingTest {

    /**
     * Polls the server's trackingEvents every 10 ms for up to 10 seconds while holding the
     * server's monitor. getOrNull gives null until at least index + 1 events have arrived.
     */
    private fun StandInServer.event(index: Int): JsonObject {
        val until = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < until) {
            synchronized(this) { trackingEvents.getOrNull(index) }?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no tracking event $index")
    }

    @Test
    fun eventsCarryTheJourneyContextUntilTheIdentityIsReset() = StandInServer(port = 0).start().use { server ->
        val account = MessengerAccount(server.deploymentId, server.origin, RuntimeEnvironment.getApplication())
        account.initiateTracking(TrackingConfig("Shop", "com.example.shop", "1.0", "7", traits = TrackingTraits(email = "ada@example.com")))
        // This value is read before any event is sent, so it can be compared with both events.
        val customerId = account.journeyContextProvider()!!.customerCookieId

        account.tracking!!.customEvent("basket_viewed", "Basket", mapOf("items" to 2))
        val event = server.event(0)
        assertEquals(JsonPrimitive("basket_viewed"), event["eventName"])
        assertEquals(JsonPrimitive(customerId), event["customerCookieId"])
        assertEquals(JsonPrimitive("Shop"), event["app"]!!.jsonObject["name"])
        assertEquals(JsonPrimitive("ada@example.com"), event["traits"]!!.jsonObject["email"])
        assertEquals(JsonPrimitive(2), event["attributes"]!!.jsonObject["items"])

        account.resetTrackingIdentity()
        account.tracking!!.screenViewed("Home")
        val next = server.event(1)
        assertNotEquals(JsonPrimitive(customerId), next["customerCookieId"])
        // The result is null when traits is missing or is not a JSON object, for example a JSON
        // null.
        assertEquals(null, next["traits"]?.let { it as? JsonObject })
    }
}
