// Replacement backend server for tests and the start command (stands in for the app's REST backend).
// Start: `val server = BackendServer.start()` (127.0.0.1, a free port), then run the app with
// System.setProperty("api.base.url", server.baseUrl) (or -Dapi.base.url=...); `server.stop()` at the end.
// Seed data: the classpath resource backend/seed.json; users, lists, votes and the rest live in memory.
package backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** One request as it reached the server (for tests that check what the app sent). */
class RecordedRequest(
    val method: String,
    val path: String,
    val query: String?,
    val headers: Map<String, String>,
    val body: String
)

class BackendServer private constructor(private val http: HttpServer, private val executor: ExecutorService) {

    val port: Int get() = http.address.port
    val host: String = "http://127.0.0.1:${http.address.port}"
    /** The value for the app's "api.base.url" setting. */
    val baseUrl: String = "$host$API_ROOT"

    @Volatile
    private var api = BackendApi(loadSeed(), host)
    private val recorded = Collections.synchronizedList(ArrayList<RecordedRequest>())
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

    companion object {
        const val API_ROOT = "/rest/1/"
        const val SEED_RESOURCE = "backend/seed.json"

        @JvmStatic
        fun start(): BackendServer {
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            val executor = Executors.newCachedThreadPool { r -> Thread(r, "backend-server").apply { isDaemon = true } }
            http.executor = executor
            val server = BackendServer(http, executor)
            http.createContext("/") { ex -> server.serve(ex) }
            http.start()
            return server
        }
    }

    fun stop() {
        http.stop(0)
        executor.shutdownNow()
    }

    // ---------------- test helpers ----------------

    /** Drops everything kept in memory (users, tokens, lists, favourites, votes, ...) and reloads the seed. */
    fun reset() {
        synchronized(this) { api = BackendApi(loadSeed(), host) }
        recorded.clear()
    }

    /** Registers an account as POST auth/registration would; returns the user id. */
    fun addUser(email: String, password: String, username: String? = null): Int =
        synchronized(this) { api.createUser(email, password, username, null).id }

    /** Signs the account in as POST auth/login would; returns an access token for X-Auth-Token. */
    fun tokenFor(email: String): String = synchronized(this) {
        val user = api.users.firstOrNull { it.email.equals(email, ignoreCase = true) }
            ?: throw IllegalArgumentException("No user $email")
        api.issueToken(user)
    }

    /** Every request received since the start or the last reset, oldest first. */
    val requests: List<RecordedRequest> get() = synchronized(recorded) { ArrayList(recorded) }

    val feedbacks: List<Feedback> get() = synchronized(this) { ArrayList(api.feedbacks) }

    val sentEmails: List<SentEmail> get() = synchronized(this) { ArrayList(api.emails) }

    /** The push token stored for a device id (sent as X-User-DeviceID), or null. */
    fun pushTokenOf(deviceId: String): String? = synchronized(this) { api.pushTokens["device:$deviceId"] }

    // ---------------- HTTP ----------------

    private fun loadSeed(): String {
        val stream = BackendServer::class.java.classLoader.getResourceAsStream(SEED_RESOURCE)
            ?: Thread.currentThread().contextClassLoader?.getResourceAsStream(SEED_RESOURCE)
            ?: throw IllegalStateException("Seed resource $SEED_RESOURCE not on the classpath")
        return stream.use { String(it.readBytes(), Charsets.UTF_8) }.replace("{host}", host)
    }

    private fun serve(ex: HttpExchange) {
        try {
            val body = ex.requestBody.use { it.readBytes() }
            val path = ex.requestURI.path ?: "/"
            val rawQuery = ex.requestURI.rawQuery
            val headers: Map<String, List<String>> = ex.requestHeaders.mapValues { it.value.toList() }
            recorded.add(
                RecordedRequest(
                    ex.requestMethod, path, rawQuery, headers.mapValues { it.value.firstOrNull() ?: "" },
                    String(body, Charsets.UTF_8)
                )
            )
            when {
                path == "/oauth2/v4/token" || path == "${API_ROOT}oauth2/v4/token" ->
                    serveGoogle(ex, Req(ex.requestMethod, "oauth2/v4/token", rawQuery, headers, body))
                path.startsWith(API_ROOT) ->
                    serveApi(ex, Req(ex.requestMethod, path.removePrefix(API_ROOT).trimEnd('/'), rawQuery, headers, body))
                path.startsWith("/images/") && ex.requestMethod == "GET" ->
                    send(ex, 200, "image/png", placeholderPng(path.removePrefix("/images/")))
                path.startsWith("/uploads/") && ex.requestMethod == "GET" -> {
                    val file = synchronized(this) { api.uploads[path.removePrefix("/uploads/")] }
                    if (file == null) send(ex, 404, "text/plain; charset=utf-8", "Not found".toByteArray())
                    else send(ex, 200, file.contentType, file.bytes)
                }
                path.startsWith("/pages/") && ex.requestMethod == "GET" -> {
                    val html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$path</title></head>" +
                        "<body><h1>${path.removePrefix("/pages/")}</h1></body></html>"
                    send(ex, 200, "text/html; charset=utf-8", html.toByteArray(Charsets.UTF_8))
                }
                else -> send(ex, 404, "text/plain; charset=utf-8", "Not found".toByteArray())
            }
        } catch (t: Throwable) {
            try {
                send(ex, 500, "text/plain; charset=utf-8", "Internal error".toByteArray())
            } catch (ignored: Exception) {
            }
        } finally {
            ex.close()
        }
    }

    private fun serveApi(ex: HttpExchange, req: Req) {
        val (status, envelope) = try {
            val result = synchronized(this) { api.handle(req) }
            result.status to JsonObject().apply {
                add("response", result.response)
                add("message", toJson(emptyList<Any>()))
            }
        } catch (e: ApiError) {
            e.status to errorEnvelope(e.text, e.messageId)
        } catch (e: Exception) {
            500 to errorEnvelope("Внутренняя ошибка сервера", "server_error")
        }
        sendJson(ex, status, envelope)
    }

    private fun serveGoogle(ex: HttpExchange, req: Req) {
        if (req.method != "POST") return sendJson(ex, 405, jobj("error" to "method_not_allowed"))
        try {
            sendJson(ex, 200, synchronized(this) { api.googleToken(req) })
        } catch (e: ApiError) {
            sendJson(ex, e.status, jobj("error" to e.messageId, "error_description" to e.text))
        }
    }

    private fun errorEnvelope(text: String, id: String): JsonObject = jobj(
        "response" to null,
        "message" to listOf(jobj("type" to "ERROR", "message" to text, "message_id" to id))
    )

    private fun sendJson(ex: HttpExchange, status: Int, json: JsonElement) =
        send(ex, status, "application/json; charset=utf-8", gson.toJson(json).toByteArray(Charsets.UTF_8))

    private fun send(ex: HttpExchange, status: Int, contentType: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", contentType)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
    }
}
