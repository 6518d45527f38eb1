/*
 * Backend stand-in: a small working replacement of the app's REST server (the real one can't be
 * had here), for the tests and the start command only; it is a test source and never part of the
 * app. It serves on 127.0.0.1 at an ephemeral port, keeps its data in memory, seeded from
 * stubs/backend/seed.json and the seed-*.json files beside it, and answers with the JSON the app's models read. Each endpoint area
 * adds its routes in its own file (AuthRoutes.kt, ConfigurationRoutes.kt, UserRoutes.kt, ...).
 */
package com.meltavex.android.backend

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/** A call as a route sees it: query and form fields, and the signed-in user when the call carries a valid token. */
class Call(
    val method: String,
    val path: String,
    val query: Map<String, String>,
    val form: Map<String, String>,
    val userId: Long?,
    private val repeated: Map<String, List<String>> = emptyMap(),
) {
    fun param(name: String): String? = form[name] ?: query[name]
    /** Every value of a field the form sends more than once, such as "image_files[]". */
    fun params(name: String): List<String> = repeated[name] ?: listOfNotNull(param(name))
    fun required(name: String): String =
        param(name)?.takeIf { it.isNotBlank() } ?: throw HttpError(422, "The $name field is required.")
    fun user(): Long = userId ?: throw HttpError(401, "Unauthenticated.")
}

/** Ends a route with this status and {"message": ...}, the error body the app reads. */
class HttpError(val status: Int, message: String) : RuntimeException(message)

class Backend(seedFile: File = File("stubs/backend/seed.json")) : AutoCloseable {

    /** The seed's tables ("users", "anime", ...), each a list of JSON rows that routes read and change from several threads. */
    val tables: MutableMap<String, MutableList<JsonObject>> = ConcurrentHashMap()
    val seed: JsonObject = JsonParser.parseString(seedFile.readText()).asJsonObject
    val gson = Gson()

    private class Token(val userId: Long, val refresh: String, var expiresAt: Long)
    private val accessTokens = ConcurrentHashMap<String, Token>()
    private val refreshTokens = ConcurrentHashMap<String, String>()
    private val routes = ConcurrentHashMap<String, (Call) -> Any>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"
    /** The Socket.IO server beside it, on its own port. */
    val socket = SocketServer(this)
    /** Seconds an access token lives; the refresh token renews it. */
    var tokenLifetime: Long = seed["token_lifetime"].asLong

    init {
        val parts = seedFile.parentFile?.listFiles { f -> f.name.startsWith("seed-") && f.name.endsWith(".json") }.orEmpty()
        (listOf(seed) + parts.sorted().map { JsonParser.parseString(it.readText()).asJsonObject }).forEach { part ->
            part.entrySet().filter { it.value.isJsonArray }.forEach { (name, rows) ->
                table(name).addAll(rows.asJsonArray.map { it.asJsonObject })
            }
        }
        authRoutes()
        accountRoutes()
        configurationRoutes()
        userRoutes()
        profileRoutes()
        listsRoutes()
        communityRoutes()
        discoveryRoutes()
        titleRoutes()
        messageRoutes()
        notificationRoutes()
        postRoutes()
        createRoutes()
        homeRoutes()
        server.createContext("/") { exchange -> exchange.use { serve(it) } }
        server.executor = Executors.newCachedThreadPool()
        server.start()
    }

    /**
     * Adds a route, e.g. route("POST", "anime-social/api/email/login") { call -> ... }; it answers an object turned into JSON,
     * or a ByteArray sent as a JPEG image. A path of one segment, a slash and a star takes every path under that segment.
     */
    fun route(method: String, path: String, handler: (Call) -> Any) {
        routes["$method $path"] = handler
    }

    fun table(name: String): MutableList<JsonObject> = tables.getOrPut(name) { CopyOnWriteArrayList() }

    fun nextId(name: String): Long = (table(name).maxOfOrNull { it["id"]?.asLong ?: 0L } ?: 0L) + 1

    /** Issues a new access and refresh token pair for the user, in the shape of the app's WebToken. */
    fun issueTokens(userId: Long): JsonObject {
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        accessTokens[access] = Token(userId, refresh, System.currentTimeMillis() + tokenLifetime * 1000)
        refreshTokens[refresh] = access
        return JsonObject().apply {
            addProperty("access_token", access)
            addProperty("refresh_token", refresh)
            addProperty("expires_in", tokenLifetime)
            addProperty("token_type", "Bearer")
            addProperty("scope", "*")
        }
    }

    /** Trades a refresh token for a new pair; the old pair stops working. Null for an unknown token. */
    fun renewTokens(refresh: String): JsonObject? {
        val access = refreshTokens.remove(refresh) ?: return null
        val token = accessTokens.remove(access) ?: return null
        return issueTokens(token.userId)
    }

    fun revokeTokens(access: String) {
        accessTokens.remove(access)?.let { refreshTokens.remove(it.refresh) }
    }

    /** Lets every access token run out, as time passing would; the refresh tokens stay valid. */
    fun expireAccessTokens() = accessTokens.values.forEach { it.expiresAt = 0 }

    /** The user an access token was issued to, whether or not it ran out. */
    fun ownerOf(access: String?): Long? = access?.let { accessTokens[it] }?.userId

    /** A new access token in place of the given one, under the same refresh token. */
    fun renewAccessToken(access: String): String? {
        val old = accessTokens.remove(access) ?: return null
        val renewed = UUID.randomUUID().toString()
        accessTokens[renewed] = Token(old.userId, old.refresh, System.currentTimeMillis() + tokenLifetime * 1000)
        refreshTokens[old.refresh] = renewed
        return renewed
    }

    /** The user of a valid, unexpired access token. */
    fun userOf(access: String?): Long? =
        access?.let { accessTokens[it] }?.takeIf { it.expiresAt > System.currentTimeMillis() }?.userId

    private fun serve(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimStart('/')
        val query = decode(exchange.requestURI.rawQuery)
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val type = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        val parts = if (type.startsWith("multipart/form-data")) multipart(body, type.substringAfter("boundary=")) else emptyList()
        val form = if (type.startsWith("application/x-www-form-urlencoded")) decode(body) else parts.toMap()
        val bearer = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val clientKnown = seed["client"].asJsonObject.let {
            exchange.requestHeaders.getFirst("Client-Id") == it["id"].asString &&
                exchange.requestHeaders.getFirst("Client-Secret") == it["secret"].asString
        }
        val (status, reply) = try {
            val handler = routes["${exchange.requestMethod} $path"] ?: routes["${exchange.requestMethod} ${path.substringBefore('/')}/*"]
                ?: throw HttpError(404, "Not found.")
            // The second version's calls (api/v2/) carry the bearer token alone, without the client headers.
            if (!clientKnown && path.startsWith("anime-social/") && !path.startsWith("anime-social/api/v2/")) throw HttpError(403, "Unknown client.")
            200 to handler(Call(exchange.requestMethod, path, query, form, userOf(bearer), parts.groupBy({ it.first }, { it.second })))
        } catch (e: HttpError) {
            e.status to mapOf("message" to e.message)
        } catch (e: Exception) {
            500 to mapOf("message" to "Server error: $e")
        }
        // A route that answers bytes serves an image (a screen cap, a video thumbnail); the others answer JSON.
        val bytes = reply as? ByteArray ?: (if (reply is JsonElement) reply.toString() else gson.toJson(reply)).toByteArray()
        exchange.responseHeaders.add("Content-Type", if (reply is ByteArray) "image/jpeg" else "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun decode(text: String?): Map<String, String> = text.orEmpty().split('&')
        .filter { it.isNotEmpty() }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }

    /** The text parts of a multipart form (files are kept as their text too). */
    private fun multipart(body: String, boundary: String): List<Pair<String, String>> =
        body.split("--$boundary").mapNotNull { part ->
            val name = Regex("name=\"([^\"]*)\"").find(part)?.groupValues?.get(1) ?: return@mapNotNull null
            name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
        }

    companion object {
        /**
         * One stand-in for the whole run with the app pointed at it (the meltavex.baseUrl,
         * meltavex.socketUrl, meltavex.gifUrl and meltavex.youtubeThumbnailUrl settings that Constants reads): the start command and the tests take
         * it before the app first reads Constants.
         */
        val forApp: Backend by lazy {
            Backend().apply {
                System.setProperty("meltavex.baseUrl", baseUrl)
                System.setProperty("meltavex.socketUrl", socket.url)
                System.setProperty("meltavex.gifUrl", baseUrl)
                System.setProperty("meltavex.youtubeThumbnailUrl", baseUrl)
            }
        }
    }

    override fun close() {
        server.stop(0)
        socket.close()
    }
}
