/*
 * Gives the transport one shared JSON setup, one OkHttp client and a suspending request helper.
 * call builds the request, waits on OkHttp's asynchronous callback through await, reads the body
 * on the IO dispatcher and throws HttpException when the status is not 2xx. get and post decode
 * the answer with the same json instance, and post encodes its body with it.
 */
package com.daldario.cloud.messenger.transport.core

import com.daldario.cloud.messenger.transport.shyrka.receive.DeploymentConfig
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * HTTP and JSON shared by the transport.
 */
internal object Http {
    /**
     * Lenient decoding: unknown keys are skipped, and coerceInputValues lets a null or an unknown
     * enum name on a non-nullable field with a default take that default. Encoding leaves out null
     * and default-valued fields.
     */
    val json = Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
        explicitNulls = false
        encodeDefaults = false
    }

    /**
     * One client serves every HTTP call and the WebSocket, so connections and threads are pooled.
     */
    val client = OkHttpClient()

    private val jsonType = "application/json".toMediaType()

    fun body(text: String): RequestBody = text.toRequestBody(jsonType)

    /**
     * Inline and reified so the serializer of T is resolved at each call site.
     */
    inline fun <reified T> jsonBody(value: T): RequestBody = body(json.encodeToString(value))

    /** Sends the request and answers the body text; a status outside 2xx throws [HttpException]. */
    suspend fun call(url: String, method: String = "GET", body: RequestBody? = null, bearer: String? = null): String {
        // The Authorization header is added only when bearer is given.
        val request = Request.Builder().url(url).method(method, body)
            .apply { bearer?.let { header("Authorization", "Bearer $it") } }.build()
        // use closes the response even when the status check throws.
        return client.newCall(request).await().use { response ->
            val text = withContext(Dispatchers.IO) { response.body.string() }
            if (!response.isSuccessful) throw HttpException(response.code, text)
            text
        }
    }

    /**
     * Decoding failures propagate to the caller just like HttpException does.
     */
    suspend inline fun <reified T> get(url: String, bearer: String? = null): T = json.decodeFromString(call(url, bearer = bearer))

    suspend inline fun <reified T, reified B> post(url: String, body: B, bearer: String? = null): T =
        json.decodeFromString(call(url, "POST", jsonBody(body), bearer))

    private suspend fun Call.await(): Response = suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation { cancel() }
        enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = continuation.resumeWithException(e)
            override fun onResponse(call: Call, response: Response) = continuation.resume(response)
        })
    }
}

/** A status outside 2xx, with the body the server sent. */
internal class HttpException(val code: Int, val body: String) : IOException("HTTP $code: $body")

/**
 * Fetched without a bearer token; both HTTP errors and decoding errors reach the caller.
 */
internal suspend fun fetchDeploymentConfig(domain: String, deploymentId: String): DeploymentConfig =
    Http.get("${Configuration.serviceUrl(domain, "api")}/deployments/$deploymentId/config.json")
