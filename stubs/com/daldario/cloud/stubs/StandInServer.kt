/*
 * STAND-IN SERVER. It stands in for the messaging service, its sign-in and its push registration, which
 * can't be had here. It is compiled with the tests and the start, not shipped. It runs on OkHttp's
 * mockwebserver3 (HTTP and WebSocket) on 127.0.0.1, on the port of the setting `standin.port`, and does the
 * work from what it is sent: deployment config from a JSON file, translations from the project's files,
 * sessions with their messages, attachments, sign-in tokens, push registrations, tracking events, and an
 * agent side driven over HTTP (POST /agent).
 */
package com.daldario.cloud.stubs

import java.io.Closeable
import java.io.File
import java.net.InetAddress
import java.net.URLConnection
import java.util.Base64
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.Buffer

/**
 * The stand-in messaging server. Settings (system properties, or the constructor):
 * `standin.port` (8642; 0 takes a free one), `standin.config` (the deployment config file; its
 * `deploymentId` is the one active deployment), `standin.translations` (the folder of `<language>.json`
 * files), `standin.sessionSeconds`, `standin.tokenSeconds` and `standin.urlSeconds` (lifetimes of a
 * session without activity, of an auth token, of a download URL).
 *
 * Agent side: `POST /agent` with a JSON body. `{"type":"typing","durationMs":3000}` shows typing,
 * `{"type":"disconnect"}` ends the conversation; any other body is a message from the agent, in the
 * SDK's message shape (`text`, `quickReplies`, `cards`, `timePicker`, `from`, ...), plus an optional
 * `attachment` `{"fileName", "content"}` (content in Base64). `"session"` picks the session by its token;
 * without it the session that connected last gets it.
 */
class StandInServer(
    private val port: Int = Integer.getInteger("standin.port", 8642),
    configFile: File = File(System.getProperty("standin.config", "stubs/deployment-config.json")),
    private val translations: File = File(System.getProperty("standin.translations", "src/main/assets")),
    private val sessionSeconds: Long = java.lang.Long.getLong("standin.sessionSeconds", 900),
    private val tokenSeconds: Long = java.lang.Long.getLong("standin.tokenSeconds", 3600),
    private val urlSeconds: Long = java.lang.Long.getLong("standin.urlSeconds", 600),
) : Closeable {

    private val config = Json.parseToJsonElement(configFile.readText()).jsonObject
    val deploymentId = config.str("deploymentId")!!
    private val server = MockWebServer()
    private val timer = Executors.newSingleThreadScheduledExecutor { Thread(it, "stand-in timer").apply { isDaemon = true } }
    private val sessions = HashMap<String, Session>()
    private var lastSession: Session? = null
    private val files = HashMap<String, StoredFile>()
    private val grants = HashMap<String, Grant>()
    private val refreshTokens = HashMap<String, String>()

    /** Push registrations by device token. */
    val pushRegistrations = HashMap<String, JsonObject>()

    /** Tracking events in the order they came. */
    val trackingEvents = mutableListOf<JsonObject>()

    /** Where the server answers: give it as the account's domain. */
    val origin get() = "http://127.0.0.1:${server.port}"

    private class Session(val token: String, val user: String?) {
        val messages = mutableListOf<JsonObject>()
        val sockets = mutableListOf<WebSocket>()
        val customAttributes = HashMap<String, String>()
        var readOnly = false
        var expiresAt = 0L
        var expiry: ScheduledFuture<*>? = null
    }

    private class StoredFile(val name: String, val type: String, val uploadKey: String, var bytes: ByteArray? = null)

    private class Grant(val user: String, val expiresAt: Long)

    fun start() = apply {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = synchronized(this@StandInServer) {
                runCatching { route(request) }.getOrElse { error(400, "UnexpectedError", it.toString()) }
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), port)
    }

    override fun close() {
        timer.shutdownNow()
        server.close()
    }

    private fun route(request: RecordedRequest): MockResponse {
        val path = request.url.pathSegments
        val body by lazy { Json.parseToJsonElement(request.body?.utf8() ?: "{}").jsonObject }
        return when ("${request.method} ${path[0]}") {
            "GET deployments" -> if (path[1] == deploymentId) ok(config) else status(404)
            "GET mobile-sdk-translations" ->
                File(translations, path.last().replace('-', '_')).takeIf { it.isFile }?.let { MockResponse(200, body = it.readText()) }
                    ?: status(404)
            "GET v1" -> if (request.url.queryParameter("deploymentId") == deploymentId) {
                MockResponse.Builder().webSocketUpgrade(Connection()).build()
            } else {
                status(404)
            }
            "GET messaging" -> history(request)
            "POST messaging" -> if (path.size == 2) presign(request, body) else refreshUrl(request, path[2])
            "PUT files" -> upload(path[1], request)
            "GET files" -> download(path[1], request)
            "POST auth" -> if (path[1] == "token") signIn(body) else refresh(body)
            "DELETE auth" -> logout(request)
            "POST push" -> if (path[1] == deploymentId) {
                pushRegistrations[path[3]] = body
                ok(JsonObject(emptyMap()))
            } else {
                error(400, "DeploymentIdMismatch", "Device tokens can't be registered for deployment ${path[1]}")
            }
            "DELETE push" -> status(if (pushRegistrations.remove(path[3]) != null) 204 else 404)
            "POST tracking" -> if (body.str("deploymentId") == deploymentId) {
                trackingEvents += body
                status(204)
            } else {
                status(400)
            }
            "POST agent" -> agent(body)
            else -> status(404)
        }
    }

    private fun session(request: RecordedRequest) = sessions[request.headers["Authorization"]?.removePrefix("Bearer ")]

    private fun history(request: RecordedRequest): MockResponse {
        val session = session(request) ?: return status(401)
        val number = request.url.queryParameter("pageNumber")?.toIntOrNull() ?: 1
        val size = request.url.queryParameter("pageSize")?.toIntOrNull() ?: 25
        val end = (session.messages.size - (number - 1) * size).coerceAtLeast(0)
        val start = (end - size).coerceAtLeast(0)
        return ok(buildJsonObject {
            put("messages", JsonArray(session.messages.subList(start, end)))
            put("startOfConversation", start == 0)
        })
    }

    private fun presign(request: RecordedRequest, body: JsonObject): MockResponse {
        session(request) ?: return status(401)
        val id = body.str("attachmentId")!!
        val type = body.str("fileType")!!
        val modes = config.obj("messenger")!!.obj("fileUpload")!!["modes"]!!.jsonArray.map { it.jsonObject }
        val mode = modes.firstOrNull { mode -> mode["fileTypes"]!!.jsonArray.any { it.content() == type || it.content() == "*/*" } }
            ?: return error(400, "FileTypeInvalid", "Files of type $type are not accepted")
        if (body.long("fileSize")!! > mode.long("maxFileSizeKB")!! * 1024) {
            return error(400, "FileSizeInvalid", "The file is larger than ${mode.long("maxFileSizeKB")} KB")
        }
        val uploadKey = UUID.randomUUID().toString()
        files[id] = StoredFile(body.str("fileName")!!, type, uploadKey)
        return ok(buildJsonObject {
            put("attachmentId", id)
            put("uploadUrl", "$origin/files/$id?uploadKey=$uploadKey")
            put("downloadUrl", downloadUrl(id))
        })
    }

    private fun upload(id: String, request: RecordedRequest): MockResponse {
        val file = files[id]?.takeIf { it.uploadKey == request.url.queryParameter("uploadKey") } ?: return status(403)
        file.bytes = request.body?.toByteArray() ?: ByteArray(0)
        return ok(JsonObject(emptyMap()))
    }

    private fun download(id: String, request: RecordedRequest): MockResponse {
        val file = files[id]
        val expires = request.url.queryParameter("expires")?.toLongOrNull() ?: 0
        val bytes = file?.bytes?.takeIf { expires >= System.currentTimeMillis() } ?: return status(404)
        return MockResponse.Builder().addHeader("Content-Type", file.type).body(Buffer().write(bytes)).build()
    }

    private fun refreshUrl(request: RecordedRequest, id: String): MockResponse {
        session(request) ?: return status(401)
        val file = files[id]?.takeIf { it.bytes != null } ?: return ok(buildJsonObject {
            put("attachmentId", id)
            put("errorCode", 404)
            put("errorMessage", "No attachment $id")
        }, 404)
        return ok(buildJsonObject {
            put("attachmentId", id)
            put("url", downloadUrl(id))
            put("fileName", file.name)
        })
    }

    private fun downloadUrl(id: String) = "$origin/files/$id?expires=${System.currentTimeMillis() + urlSeconds * 1000}"

    private fun signIn(body: JsonObject): MockResponse {
        val codeFlow = !body.str("code").isNullOrEmpty() && !body.str("redirectUri").isNullOrEmpty()
        val implicitFlow = !body.str("idToken").isNullOrEmpty() && !body.str("nonce").isNullOrEmpty()
        if (body.str("deploymentId") != deploymentId || !(codeFlow || implicitFlow)) {
            return error(401, "AuthFailed", "The sign-in was refused")
        }
        val user = UUID.randomUUID().toString()
        val refreshToken = UUID.randomUUID().toString()
        refreshTokens[refreshToken] = user
        return ok(buildJsonObject {
            put("jwt", grant(user))
            put("refreshToken", refreshToken)
        })
    }

    private fun refresh(body: JsonObject): MockResponse {
        val user = refreshTokens[body.str("refreshToken")] ?: return error(401, "RefreshAuthTokenFailure", "Unknown refresh token")
        grants.values.removeIf { it.user == user }
        return ok(buildJsonObject { put("jwt", grant(user)) })
    }

    private fun grant(user: String) = UUID.randomUUID().toString().also {
        grants[it] = Grant(user, System.currentTimeMillis() + tokenSeconds * 1000)
    }

    private fun logout(request: RecordedRequest): MockResponse {
        val user = grants[request.headers["Authorization"]?.removePrefix("Bearer ")]?.user ?: return status(401)
        grants.values.removeIf { it.user == user }
        refreshTokens.values.removeIf { it == user }
        sessions.values.filter { it.user == user }.forEach { end(it, "Logout") }
        return status(204)
    }

    private fun agent(body: JsonObject): MockResponse {
        val session = body.str("session")?.let { sessions[it] } ?: lastSession?.takeIf { sessions[it.token] === it }
            ?: return error(404, "SessionNotFound", "No session to send to")
        when (body.str("type")) {
            "typing" -> push(session, buildJsonObject {
                put("type", "event")
                put("event", buildJsonObject {
                    put("type", "AgentTyping")
                    put("durationInMilliseconds", body.long("durationMs") ?: 5000)
                })
            })
            "disconnect" -> {
                session.readOnly = true
                return post(session, "Outbound", mapOf("events" to JsonArray(listOf(buildJsonObject { put("type", "ConversationDisconnect") }))))
            }
            else -> {
                val message = body.filterKeys { it !in setOf("session", "type", "attachment") }.toMutableMap()
                message.putIfAbsent("messageType", JsonPrimitive(when {
                    "quickReplies" in body -> "QuickReply"
                    "cards" in body -> "Cards"
                    "timePicker" in body -> "DatePicker"
                    else -> "Text"
                }))
                message.putIfAbsent("from", buildJsonObject {
                    put("name", "Agent")
                    put("originatingEntity", "Human")
                })
                body.obj("attachment")?.let { attachment ->
                    val id = UUID.randomUUID().toString()
                    val name = attachment.str("fileName")!!
                    val bytes = Base64.getDecoder().decode(attachment.str("content")!!)
                    files[id] = StoredFile(name, URLConnection.guessContentTypeFromName(name) ?: "application/octet-stream", "", bytes)
                    message["attachments"] = JsonObject(mapOf(id to sent(id)))
                }
                return post(session, "Outbound", message)
            }
        }
        return ok(JsonObject(emptyMap()))
    }

    private fun sent(id: String) = buildJsonObject {
        put("id", id)
        put("fileName", files[id]!!.name)
        put("fileSizeInBytes", files[id]!!.bytes!!.size)
        put("state", buildJsonObject {
            put("type", "Sent")
            put("downloadUrl", downloadUrl(id))
        })
    }

    /** Keeps the message in the session, with a server id, and pushes it to the session's sockets. */
    private fun post(session: Session, direction: String, fields: Map<String, JsonElement>): MockResponse {
        val message = JsonObject(fields + mapOf(
            "id" to JsonPrimitive(UUID.randomUUID().toString()),
            "direction" to JsonPrimitive(direction),
            "timeStamp" to JsonPrimitive(System.currentTimeMillis()),
        ))
        session.messages += message
        touch(session)
        push(session, buildJsonObject {
            put("type", "message")
            put("message", message)
            put("expirationDate", session.expiresAt)
        })
        return ok(buildJsonObject { put("id", message.str("id")) })
    }

    private fun push(session: Session, push: JsonObject) = session.sockets.forEach { it.send(push.toString()) }

    /** Renews the session's lifetime; it ends by itself when that runs out. */
    private fun touch(session: Session) {
        session.expiresAt = System.currentTimeMillis() + sessionSeconds * 1000
        session.expiry?.cancel(false)
        session.expiry = timer.schedule({
            synchronized(this) { if (sessions[session.token] === session) end(session, "SessionExpired") }
        }, sessionSeconds, TimeUnit.SECONDS)
    }

    /** Forgets the session and closes its sockets with [reason]. */
    private fun end(session: Session, reason: String, sockets: List<WebSocket> = session.sockets.toList()) {
        sessions.remove(session.token)
        session.expiry?.cancel(false)
        sockets.forEach { it.close(1000, reason) }
        session.sockets -= sockets.toSet()
    }

    /** One customer socket. */
    private inner class Connection : WebSocketListener() {
        private var session: Session? = null

        override fun onMessage(webSocket: WebSocket, text: String) = synchronized(this@StandInServer) {
            val request = Json.parseToJsonElement(text).jsonObject
            when (request.str("action")) {
                "configureSession", "configureAuthenticatedSession" -> configure(webSocket, request)
                "onMessage" -> customerMessage(webSocket, request)
                "clearConversation" -> session?.let { end(it, "ConversationCleared") }
                "closeSession" -> session?.let {
                    end(it, "Closed", if (request.bool("closeAllConnections")) it.sockets.toList() else listOf(webSocket))
                }
            }
            Unit
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
            synchronized(this@StandInServer) { session?.sockets?.remove(webSocket) }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: okhttp3.Response?) {
            synchronized(this@StandInServer) { session?.sockets?.remove(webSocket) }
        }

        private fun configure(webSocket: WebSocket, request: JsonObject) {
            val user = if (request.str("action") == "configureAuthenticatedSession") {
                val grant = grants[request.str("jwt")] ?: return fail(webSocket, "AuthFailed", "Unknown auth token")
                if (grant.expiresAt < System.currentTimeMillis()) return fail(webSocket, "AuthTokenExpired", "The auth token expired")
                grant.user
            } else {
                null
            }
            var session = sessions[request.str("token")]
            val newSession = request.bool("startNew") || session == null || session.user != user
            if (session == null || newSession) {
                session = Session(UUID.randomUUID().toString(), user).also { sessions[it.token] = it }
            }
            this.session?.sockets?.remove(webSocket)
            this.session = session
            session.sockets += webSocket
            lastSession = session
            touch(session)
            webSocket.send(buildJsonObject {
                put("type", "sessionResponse")
                put("token", session.token)
                put("newSession", newSession)
                put("readOnly", session.readOnly)
                put("durationSeconds", sessionSeconds)
                put("expirationDate", session.expiresAt)
            }.toString())
        }

        private fun customerMessage(webSocket: WebSocket, request: JsonObject) {
            val session = sessions[request.str("token")]?.takeIf { !it.readOnly }
                ?: return fail(webSocket, "SessionNotFound", "No open session")
            val message = request.obj("message")!!
            request.obj("customAttributes")?.forEach { (key, value) -> session.customAttributes[key] = value.content() ?: value.toString() }
            val events = message["events"]?.jsonArray?.map { it.jsonObject.str("type") }
            if (events == listOf("Typing")) return
            val attachments = message.obj("attachments")?.keys.orEmpty()
            if (attachments.any { files[it]?.bytes == null }) return fail(webSocket, "FileUploadFailure", "An attachment was not uploaded")
            post(session, "Inbound", message + ("attachments" to JsonObject(attachments.associateWith { sent(it) })))
        }

        private fun fail(webSocket: WebSocket, errorCode: String, errorMessage: String) {
            webSocket.send(buildJsonObject {
                put("type", "error")
                put("errorCode", errorCode)
                put("errorMessage", errorMessage)
            }.toString())
        }
    }

    private fun ok(json: JsonObject, code: Int = 200) =
        MockResponse.Builder().code(code).addHeader("Content-Type", "application/json").body(json.toString()).build()

    private fun status(code: Int) = MockResponse(code)

    private fun error(code: Int, errorCode: String, errorMessage: String) = ok(buildJsonObject {
        put("errorCode", errorCode)
        put("errorMessage", errorMessage)
    }, code)

    private fun JsonElement.content() = (this as? JsonPrimitive)?.contentOrNull
    private fun JsonObject.str(key: String) = this[key]?.content()
    private fun JsonObject.long(key: String) = (this[key] as? JsonPrimitive)?.longOrNull
    private fun JsonObject.bool(key: String) = (this[key] as? JsonPrimitive)?.booleanOrNull == true
    private fun JsonObject.obj(key: String) = this[key] as? JsonObject
}
