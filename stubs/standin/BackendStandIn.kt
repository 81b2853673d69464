/*
 * STAND-IN for the device backend (a server that pairs and commands devices). It is not that
 * backend: a small in-memory server on the JDK's com.sun.net.httpserver, listening on loopback,
 * serving only the calls the app makes (data/api/DeviceApi.kt, data/RemoteConfigManager.kt) plus
 * static media and two operator calls. Used by the start run (README "Start") and by the tests.
 */
package standin

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import kotlin.random.Random

/**
 * Calls:
 *  - POST /api/v1/devices/generate-code          -> {code, expiresAt, provisioningId}
 *  - GET  /api/v1/devices/check-claim/{id}       -> {status: pending} until claimed, then the device
 *  - POST /api/v1/devices/heartbeat-public       -> {status: ok} for a known device, else {status: removed}
 *  - GET  /api/v1/media/{mediaId}/slides         -> the images in mediaDir/{mediaId}/ as slides
 *  - GET  /config                                -> {coreApiUrl, mqttUri} pointing at this machine
 *  - GET  /media/...                             -> static files from mediaDir
 *  - POST /operator/claim?code=&name=&mode=      -> claims a pending code
 *  - POST /operator/remove?deviceId=             -> forgets a device
 * Requests may also come in proxy form ("GET http://config.example/config"): the path decides.
 */
class BackendStandIn(
    port: Int = 0,
    private val mediaDir: File? = null,
    var mqttUri: String = "",
    private val codeLifetimeSeconds: Long = 600,
) : AutoCloseable {

    private class Claim(val code: String, val expiresAt: Instant) {
        @Volatile var device: JsonObject? = null
    }

    private val gson = Gson()
    private val claims = ConcurrentHashMap<String, Claim>()
    private val devices = ConcurrentHashMap<String, JsonObject>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** Every request path served, in order (for the operator's log and the tests). */
    val requests: MutableList<String> = CopyOnWriteArrayList()
    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port"

    init {
        server.executor = Executors.newCachedThreadPool { r -> Thread(r, "backend-stand-in").apply { isDaemon = true } }
        server.createContext("/") { exchange ->
            try {
                route(exchange)
            } catch (e: Exception) {
                reply(exchange, 500, mapOf("error" to e.toString()))
            } finally {
                exchange.close()
            }
        }
        server.start()
    }

    /** Pairs the device waiting with [code]; returns its new device id, or null if no such code. */
    fun claim(code: String, name: String, appMode: String): String? {
        val claim = claims.values.firstOrNull { it.code == code && it.device == null && Instant.now() < it.expiresAt }
            ?: return null
        val deviceId = UUID.randomUUID().toString()
        val device = JsonObject().apply {
            addProperty("status", "claimed")
            addProperty("deviceId", deviceId)
            addProperty("deviceName", name)
            addProperty("deviceToken", UUID.randomUUID().toString().replace("-", ""))
            addProperty("appMode", appMode)
        }
        devices[deviceId] = device
        claim.device = device
        return deviceId
    }

    /** Adds a device the backend knows without pairing by code (tests). */
    fun addDevice(deviceId: String) {
        devices[deviceId] = JsonObject().apply { addProperty("deviceId", deviceId) }
    }

    fun removeDevice(deviceId: String): Boolean = devices.remove(deviceId) != null

    private fun route(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val method = exchange.requestMethod
        requests += path
        val query = parseQuery(exchange.requestURI.rawQuery)
        when {
            method == "POST" && path == "/api/v1/devices/generate-code" -> {
                val code = "%06d".format(Random.nextInt(1_000_000))
                val provisioningId = UUID.randomUUID().toString()
                val claim = Claim(code, Instant.now().plusSeconds(codeLifetimeSeconds))
                claims[provisioningId] = claim
                println("[backend] pairing code $code (provisioningId $provisioningId)")
                reply(exchange, 200, mapOf("code" to code, "expiresAt" to claim.expiresAt.toString(), "provisioningId" to provisioningId))
            }
            method == "GET" && path.startsWith("/api/v1/devices/check-claim/") -> {
                val claim = claims[path.substringAfterLast('/')]
                val device = claim?.device
                when {
                    claim == null -> reply(exchange, 404, mapOf("status" to "not_found", "error" to "unknown provisioning id"))
                    device != null -> reply(exchange, 200, device)
                    Instant.now() >= claim.expiresAt -> reply(exchange, 200, mapOf("status" to "expired", "error" to "code expired"))
                    else -> reply(exchange, 200, mapOf("status" to "pending"))
                }
            }
            method == "POST" && path == "/api/v1/devices/heartbeat-public" -> {
                val body = gson.fromJson(exchange.requestBody.reader().readText(), JsonObject::class.java)
                val deviceId = body?.get("deviceId")?.asString
                if (deviceId != null && devices.containsKey(deviceId)) {
                    reply(exchange, 200, mapOf("status" to "ok"))
                } else {
                    reply(exchange, 200, mapOf("status" to "removed", "error" to "device not found"))
                }
            }
            method == "GET" && path.startsWith("/api/v1/media/") && path.endsWith("/slides") -> {
                val mediaId = path.removePrefix("/api/v1/media/").removeSuffix("/slides")
                val files = mediaDir?.resolve(mediaId)?.listFiles()?.filter { it.isFile }?.sortedBy { it.name }.orEmpty()
                val slides = files.mapIndexed { index, file ->
                    mapOf(
                        "mediaId" to (mediaId.toIntOrNull() ?: 0),
                        "order" to index,
                        "imageKey" to "$mediaId/${file.name}",
                        "durationSec" to 5.0,
                        "imageUrl" to "$baseUrl/media/$mediaId/${file.name}",
                    )
                }
                reply(exchange, 200, mapOf("data" to slides, "success" to true))
            }
            method == "GET" && path == "/config" ->
                reply(exchange, 200, mapOf("coreApiUrl" to baseUrl, "mqttUri" to mqttUri))
            method == "GET" && path.startsWith("/media/") -> {
                val root = mediaDir?.canonicalFile
                val file = root?.resolve(path.removePrefix("/media/"))?.canonicalFile
                if (root == null || file == null || !file.isFile || !file.path.startsWith(root.path + File.separator)) {
                    reply(exchange, 404, mapOf("error" to "not found"))
                } else {
                    exchange.responseHeaders.add("Content-Type", java.net.URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream")
                    exchange.sendResponseHeaders(200, file.length())
                    exchange.responseBody.use { out -> file.inputStream().use { it.copyTo(out) } }
                }
            }
            method == "POST" && path == "/operator/claim" -> {
                val deviceId = claim(query["code"].orEmpty(), query["name"] ?: "Display", query["mode"] ?: "tellyboard")
                if (deviceId == null) reply(exchange, 404, mapOf("error" to "no pending code ${query["code"]}"))
                else reply(exchange, 200, mapOf("deviceId" to deviceId))
            }
            method == "POST" && path == "/operator/remove" -> {
                val removed = removeDevice(query["deviceId"].orEmpty())
                reply(exchange, if (removed) 200 else 404, mapOf("removed" to removed))
            }
            else -> reply(exchange, 404, mapOf("error" to "no route for $method $path"))
        }
    }

    private fun parseQuery(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), Charsets.UTF_8) to URLDecoder.decode(it.substringAfter('='), Charsets.UTF_8)
        }

    private fun reply(exchange: HttpExchange, status: Int, body: Any) {
        val bytes = gson.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    override fun close() {
        server.stop(0)
        (server.executor as? java.util.concurrent.ExecutorService)?.shutdownNow()
    }
}
