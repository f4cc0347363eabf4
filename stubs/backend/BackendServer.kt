// Local stand-in for the app's backend (the agent API the app's RVPApi and VPPublicApiClient call), used by the
// tests and the start command. It answers on 127.0.0.1 from backend-data.json and keeps its state in memory.
package org.vp.android.apps.search.stubs.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** One call: its path without the leading slash, the query and form parameters merged, and lower-cased headers. */
internal class Req(val path: String, val params: Map<String, String>, private val headers: Map<String, String>) {
    /** The first non-empty value among the given parameter names (the app's request keys vary by caller). */
    fun p(vararg names: String): String = names.firstNotNullOfOrNull { params[it]?.takeIf(String::isNotEmpty) } ?: ""
    fun header(name: String): String = headers[name.lowercase()] ?: ""
}

class BackendServer private constructor(private val server: HttpServer, private val executor: ExecutorService) {

    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/"
    private val backend = Backend(javaClass.getResourceAsStream("/backend-data.json")!!.use { String(it.readBytes()) }, baseUrl)
    private val placeholder = javaClass.getResourceAsStream("/placeholder.png")!!.use { it.readBytes() }

    /** The reset token last mailed to this address by account/resendPassword, for building the e-mailed link. */
    fun resetTokenFor(email: String): String? = synchronized(backend) { backend.accounts.resetTokenFor(email) }

    /** The web leads received so far, oldest first. */
    fun leads(): List<Map<String, String>> = synchronized(backend) { backend.leads.toList() }

    /** The push tokens registered so far for the account with this address. */
    fun tokensOf(email: String): Set<String> = synchronized(backend) { backend.accounts.byEmail(email)?.tokens?.toSet() ?: emptySet() }

    /** The preferred agent (cd_Agent) the account with this address has, "" when none. */
    fun agentOf(email: String): String? = synchronized(backend) { backend.accounts.byEmail(email)?.agent }

    /** The notifications this account marked viewed: "S<cd_SearchNotificationID>" / "F<cd_FavoriteNotificationID>" to the date. */
    fun viewedBy(email: String): Map<String, String> = synchronized(backend) { backend.accounts.byEmail(email)?.viewed?.toMap() ?: emptyMap() }

    fun stop() {
        server.stop(0)
        executor.shutdownNow()
    }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path.trimStart('/')
            if (path.startsWith("photos/")) {
                ex.responseHeaders.add("Content-Type", "image/png")
                ex.sendResponseHeaders(200, placeholder.size.toLong())
                ex.responseBody.use { it.write(placeholder) }
                return
            }
            val params = linkedMapOf<String, String>()
            parseForm(ex.requestURI.rawQuery, params)
            parseForm(ex.requestBody.use { String(it.readBytes()) }, params)
            val headers = ex.requestHeaders.entries.associate { it.key.lowercase() to (it.value.firstOrNull() ?: "") }
            val route = backend.routes[path]
            val (status, body) = if (route == null) 404 to JSONObject().put("message", "Unknown path $path")
            else 200 to synchronized(backend) { route(Req(path, params, headers)) }
            send(ex, status, body)
        } catch (e: Exception) {
            send(ex, 500, JSONObject().put("message", e.toString()))
        }
    }

    private fun send(ex: HttpExchange, status: Int, body: JSONObject) {
        val bytes = body.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun parseForm(text: String?, into: MutableMap<String, String>) {
        if (text.isNullOrBlank() || text.trimStart().startsWith("{")) return
        text.split('&').filter { it.isNotEmpty() }.forEach { pair ->
            val i = pair.indexOf('=')
            val key = URLDecoder.decode(if (i < 0) pair else pair.substring(0, i), "UTF-8")
            into[key] = if (i < 0) "" else URLDecoder.decode(pair.substring(i + 1), "UTF-8")
        }
    }

    companion object {
        /** Starts the server on 127.0.0.1 at [port]; 0 picks a free port (read it from [port] or [baseUrl]). */
        fun start(port: Int = 0): BackendServer {
            val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
            val executor = Executors.newFixedThreadPool(4)
            http.executor = executor
            val server = BackendServer(http, executor)
            http.createContext("/") { server.handle(it) }
            http.start()
            return server
        }
    }
}

/** Starts the backend on the port given as the first argument (18080 by default) and serves until killed. */
fun main(args: Array<String>) {
    val server = BackendServer.start(args.firstOrNull()?.toIntOrNull() ?: 18080)
    println("Backend stand-in listening on ${server.baseUrl}")
    Thread.currentThread().join()
}
