package com.daldario.cloud.core.utils.network

import com.daldario.cloud.core.utils.NRError
import com.daldario.cloud.core.utils.getError
import com.daldario.cloud.core.utils.toNRError
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A plain HTTP request. [id] is the request id, which is also the cache key of a cached request.
 */
@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
class HttpRequest(
    id: String? = null,
    url: String,
    isCached: Boolean = false,
) : Request(id, url, isCached) {

    var method: String = "GET"

    /** Bodies larger than this fail with [NRError.ImageTooLarge]. */
    var maxBytes: Long? = null

    /** Makes the request and answers the body, or the error of a failed status or connection. */
    val connect: suspend () -> Response<ByteArray> = { withContext(Dispatchers.IO) { execute() } }

    private fun execute(): Response<ByteArray> {
        var connection: HttpURLConnection? = null
        return try {
            connection = (URL(url).openConnection() as HttpURLConnection).apply { requestMethod = method }
            connection.getError()?.let { return Response(this, it) }
            val limit = maxBytes
            if (limit != null && connection.contentLengthLong > limit) {
                return Response(this, tooLarge(connection.contentLengthLong, limit))
            }
            val body = connection.inputStream.use { it.readBytes() }
            if (limit != null && body.size > limit) Response(this, tooLarge(body.size.toLong(), limit))
            else Response(this, body)
        } catch (ex: Throwable) {
            Response(this, ex.toNRError())
        } finally {
            connection?.disconnect()
        }
    }

    private fun tooLarge(size: Long, limit: Long) =
        NRError(NRError.ImageTooLarge, "$size bytes exceed the limit of $limit bytes")
}
