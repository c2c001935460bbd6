/*
 * Runs DataManager against a local MockWebServer under Robolectric. It checks text fetches, HTTP
 * error reporting, image decoding with caching, and refetching of expired cache entries. Each test
 * queues canned responses before calling the manager. It then spins the main looper through await
 * until a callback has recorded a result, because answers arrive on the main thread. The server's
 * request count shows whether a cache hit avoided the network.
 */
package com.daldario.cloud.core.utils.data

import android.graphics.Bitmap
import android.os.Looper
import android.util.LruCache
import com.daldario.cloud.core.utils.NRError
import com.daldario.cloud.core.utils.network.HttpRequest
import com.daldario.cloud.core.utils.network.OnDataResponse
import com.daldario.cloud.core.utils.network.Response
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import javax.imageio.ImageIO
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DataManagerTest {

    private val server = MockWebServer()

    /**
     * Port 0 lets the system choose a free port, and url() builds addresses from it, so the server
     * must start before any request.
     */
    @Before
    fun start() = server.start(InetAddress.getByName("127.0.0.1"), 0)

    @After
    fun stop() = server.close()

    private fun url(path: String) = server.url(path).toString()

    /** Runs the main looper until [done] holds; the manager answers on the main thread. */
    private fun <T> await(done: () -> T?): T {
        // Polls for up to ten seconds, idling the main looper each round so that posted callbacks
        // run. The first non-null result ends the wait.
        val until = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            done()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no answer in time")
    }

    /**
     * Keeps the body or the error from a text fetch. Both stay null until the manager answers.
     */
    private class Recorder : OnDataResponse.Defaults<String>() {
        var text: String? = null
        var error: NRError? = null
        override fun onResponse(response: Response<String>) { text = response.data }
        override fun onError(error: NRError) { this.error = error }
    }

    @Test
    fun fetchesTextAndReportsHttpErrors() {
        server.enqueue(MockResponse(200, body = "hello"))
        // A 500 with an empty body must surface as NRError.ServerError, not as text.
        server.enqueue(MockResponse(500, body = ""))
        val manager = DataManager()

        val ok = Recorder()
        manager.fetchData(HttpRequest(url = url("/text")), ok)
        assertEquals("hello", await { ok.text })

        val failed = Recorder()
        manager.fetchData(HttpRequest(url = url("/broken")), failed)
        assertEquals(NRError.ServerError, await { failed.error }.errorCode)
    }

    @Test
    fun decodesAnImageOnceAndServesItFromTheCache() {
        // An 8x6 RGB image encoded as PNG, so a width of 8 proves the bytes were decoded.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", it) }
        server.enqueue(MockResponse.Builder().body(Buffer().write(png.toByteArray())).build())
        val manager = DataManager()
        val imageUrl = url("/avatar.png")

        var first: Response<Bitmap>? = null
        manager.downloadImage(HttpRequest(imageUrl, imageUrl, isCached = true)) { first = it }
        val bitmap = await { first?.data }
        assertEquals(8, bitmap.width)

        var second: Response<Bitmap>? = null
        manager.downloadImage(HttpRequest(imageUrl, imageUrl, isCached = true)) { second = it }
        // The second cached request returns the very same Bitmap instance, and the server has seen
        // only one request.
        assertSame(bitmap, await { second?.data })
        assertSame(bitmap, manager.getImageById(imageUrl))
        assertEquals(1, server.requestCount)
    }

    @Test
    fun fetchesAnExpiredEntryAgain() {
        server.enqueue(MockResponse(200, body = "fresh"))
        val textUrl = url("/text")
        val cache = LruCache<String, CacheableData>(16)
        // The entry's time is one millisecond in the past, so the test expects it to count as
        // expired and the fetch to return the fresh body.
        cache.put(textUrl, CacheableData(textUrl, System.currentTimeMillis() - 1, "stale"))
        val manager = DataManager(cachedItems = cache)

        val recorder = Recorder()
        manager.fetchData(HttpRequest(textUrl, textUrl, isCached = true), recorder)
        assertEquals("fresh", await { recorder.text })
        assertEquals(1, server.requestCount)
        // The key is still present in the cache after the refetch.
        assertNotNull(cache.get(textUrl))
    }
}
