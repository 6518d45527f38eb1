/*
 * Backend stand-in (see Backend.kt): the app's Socket.IO server, served by the socket.io-server
 * package in Jetty on 127.0.0.1 (long-polling). It signs users in by the user_id and token of the
 * handshake query, tells the others who comes and goes, and hands chat events to their recipient.
 */
package com.meltavex.android.backend

import io.socket.engineio.server.EngineIoServer
import io.socket.engineio.server.EngineIoServerOptions
import io.socket.socketio.server.SocketIoServer
import io.socket.socketio.server.SocketIoSocket
import jakarta.servlet.http.HttpServlet
import jakarta.servlet.http.HttpServletRequest
import jakarta.servlet.http.HttpServletResponse
import org.eclipse.jetty.ee10.servlet.ServletContextHandler
import org.eclipse.jetty.ee10.servlet.ServletHolder
import org.eclipse.jetty.server.Server
import org.eclipse.jetty.server.ServerConnector
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap

class SocketServer(private val backend: Backend) : AutoCloseable {
    private val engineIo = EngineIoServer(EngineIoServerOptions.newFromDefault().setCorsHandlingDisabled(true))
    private val socketIo = SocketIoServer(engineIo)
    private val jetty = Server(InetSocketAddress("127.0.0.1", 0))
    private val online = ConcurrentHashMap<Long, SocketIoSocket>()

    /** View counts by the k_event_key the app sends ("p:postId:userId", "v:videoId:userId"). */
    val views = ConcurrentHashMap<String, Int>()

    val url: String get() = "http://127.0.0.1:${(jetty.connectors[0] as ServerConnector).localPort}"

    init {
        jetty.handler = ServletContextHandler().apply {
            contextPath = "/"
            addServlet(ServletHolder(object : HttpServlet() {
                override fun service(request: HttpServletRequest, response: HttpServletResponse) =
                    synchronized(engineIo) { engineIo.handleRequest(request, response) }
            }).apply { isAsyncSupported = true }, "/socket.io/*")
        }
        socketIo.namespace("/").on("connection") { args -> connected(args[0] as SocketIoSocket) }
        jetty.start()
    }

    fun onlineUsers(): Set<Long> = online.keys

    /** Sends an event to the user's open socket, if any; the REST routes push messages and notifications through it. */
    fun push(userId: Long, event: String, payload: Any) = synchronized(engineIo) { online[userId]?.send(event, payload) }

    private fun connected(socket: SocketIoSocket) {
        val userId = socket.initialQuery["user_id"]?.toLongOrNull()
        var token = socket.initialQuery["token"]
        // An access token that ran out while the app was away is renewed and handed over.
        if (userId != null && backend.userOf(token) == null && backend.ownerOf(token) == userId) {
            token = backend.renewAccessToken(token!!)
            socket.send("refreshToken", JSONObject().put("access_token", token))
        }
        if (userId == null || backend.userOf(token) != userId) {
            socket.disconnect(true)
            return
        }
        online[userId] = socket
        socket.broadcast(null, "userConnected", userId)
        socket.send("onlineUsers_List", JSONArray(online.keys.toList()))

        socket.on("disconnect") {
            online.remove(userId, socket)
            socketIo.namespace("/").broadcast(null, "userDisconnected", userId)
        }
        socket.on("k_events") { args ->
            views.merge((args[0] as JSONObject).getString("k_event_key"), 1, Int::plus)
        }
        socket.on("get_offline_list") { args ->
            val ids = (args[0] as JSONObject).getString("ids").split(',').mapNotNull { it.trim().toLongOrNull() }
            socket.send("onlineUsers_List", JSONArray(ids.filter { online.containsKey(it) }))
        }
        socket.on("set_offline") { args ->
            backend.user(userId).addProperty("active_status", (args[0] as JSONObject).getInt("state"))
        }
        socket.on("e_messagesV2") { args ->
            val data = args[0] as JSONObject
            // The app puts the message in as an object that org.json writes out as its JSON text.
            val message = data.get("message").let { if (it is String) JSONObject(it) else it as JSONObject }
            online[data.getString("recipient_id").toLong()]?.let { recipient ->
                recipient.send("messagesV2", message)
                // The first version's event carries the same message as JSON text.
                recipient.send("messages", message.toString())
            }
        }
        for (event in listOf("typing", "stop_typing", "message_update")) socket.on(event) { args ->
            val data = args[0] as JSONObject
            online[data.getString("recipient_id").toLong()]?.send(event, data.put("sender_id", userId))
        }
    }

    override fun close() {
        jetty.stop()
        engineIo.shutdown()
    }
}
