// A stand-in for the station (the home NAS) with its camera-service package, and for the cloud
// sign-in service, the relay lookup, the push service and the offline licence host: one small HTTP
// server on 127.0.0.1 (plain JDK com.sun.net.httpserver) that answers the station's web API
// from the in-memory StationState. Started by tests (StationServer.start())
// or from the command line (main, port from args; see the README).
package com.zalvono.stubs.station

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

class StationServer private constructor(val state: StationState) {
    private lateinit var http: HttpServer
    internal val apis = LinkedHashMap<String, WebApiDef>()

    val port: Int get() = http.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port"

    private var https: com.sun.net.httpserver.HttpsServer? = null
    /** The self-signed certificate (for 127.0.0.1) of the HTTPS listener, once [startHttps] made it; tests trust it. */
    var certificate: java.security.cert.X509Certificate? = null
        private set
    val httpsPort: Int get() = https?.address?.port ?: -1
    val httpsBaseUrl: String get() = "https://127.0.0.1:$httpsPort"

    fun stop() {
        http.stop(0)
        https?.stop(0)
    }

    /**
     * Also answers over HTTPS on [port] (0: a free one), for callers that only build https URLs (the
     * cloud sign-in's address from `bsauth_auth_domain`); the key is made with the JDK's keytool.
     */
    fun startHttps(port: Int = 0): StationServer = synchronized(this) {
        if (https != null) return this
        val file = java.io.File.createTempFile("station", ".p12").apply { delete(); deleteOnExit() }
        val pass = "station"
        val keytool = java.io.File(System.getProperty("java.home"), "bin/keytool").path
        val p = ProcessBuilder(keytool, "-genkeypair", "-alias", "station", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
            "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-keystore", file.path, "-storetype", "PKCS12",
            "-storepass", pass, "-keypass", pass).redirectErrorStream(true).start()
        check(p.waitFor() == 0) { p.inputStream.bufferedReader().readText() }
        val ks = java.security.KeyStore.getInstance("PKCS12").apply { file.inputStream().use { load(it, pass.toCharArray()) } }
        certificate = ks.getCertificate("station") as java.security.cert.X509Certificate
        val kmf = javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm()).apply { init(ks, pass.toCharArray()) }
        val ssl = javax.net.ssl.SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }
        https = com.sun.net.httpserver.HttpsServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0).apply {
            httpsConfigurator = com.sun.net.httpserver.HttpsConfigurator(ssl)
            listen(this)
        }
        return this
    }

    /** Every path goes to [handle], on daemon threads. */
    private fun listen(server: HttpServer) {
        server.executor = Executors.newCachedThreadPool { r -> Thread(r, "station").apply { isDaemon = true } }
        server.createContext("/") { handle(it) }
        server.start()
    }

    /** Declares one web API with its version range and methods (each family file adds its own; a second declaration adds methods). */
    internal fun api(name: String, min: Int, max: Int, vararg methods: Pair<String, (Req) -> Reply>,
                     path: String = "entry.cgi", session: Boolean = true) {
        val old = apis[name]
        apis[name] = WebApiDef(name, path, minOf(min, old?.min ?: min), maxOf(max, old?.max ?: max), session,
            old?.methods.orEmpty() + methods.toMap())
    }

    private fun handle(ex: HttpExchange) {
        val reply = try {
            val req = Req(ex, this)
            when {
                req.path.startsWith("/webapi/") -> webApi(req)
                req.path == "/webman/pingpong.cgi" -> Reply.Json(pingPong())
                else -> rest(req)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Reply.Status(500, e.toString())
        }
        reply.send(ex)
    }

    internal fun webApi(req: Req): Reply {
        val def = apis[req.api] ?: return Reply.Fail(102)
        val fn = def.methods[req.method]
            ?: def.methods.entries.firstOrNull { it.key.equals(req.method, true) }?.value
            ?: return Reply.Fail(103)
        val v = req.version
        if (v != null && (v < def.min || v > def.max)) return Reply.Fail(104)
        if (def.session && req.account == null) return Reply.Fail(119)
        return synchronized(state) { fn(req) }
    }

    private fun rest(req: Req): Reply {
        val fn = restRoutes[req.path]
            ?: restRoutes.entries.filter { (route, _) -> route.length > 1 && route.endsWith("/") && req.path.startsWith(route) }
                .maxByOrNull { it.key.length }?.value
            ?: return Reply.Status(404, "not found")
        return synchronized(state) { fn(req) }
    }

    /** Other paths (a route ending in "/" also takes the paths under it), answered under the state's lock like the web API. */
    internal val restRoutes = LinkedHashMap<String, (Req) -> Reply>()

    private fun pingPong() = JsonObject().apply {
        addProperty("success", true)
        addProperty("boot_done", true)
        addProperty("disk_hibernation", false)
        addProperty("ezid", state.info.serial)
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0, state: StationState = StationState()): StationServer {
            val s = StationServer(state)
            s.coreApis()
            s.cameraApis()
            s.cameraEditApis()
            s.cameraAddApis()
            s.recordingApis()
            s.snapshotApis()
            s.eventApis()
            s.signInApis()
            s.serviceApis()
            s.adminApis()
            s.streamApis()
            s.outsideServices()
            s.stationPushApis()
            s.http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
            s.listen(s.http)
            return s
        }
    }
}

internal fun m(name: String, f: (Req) -> Reply): Pair<String, (Req) -> Reply> = name to f

internal class WebApiDef(val name: String, val path: String, val min: Int, val max: Int,
                         val session: Boolean, val methods: Map<String, (Req) -> Reply>)

/** One request: query string and form body merged; values may be JSON-quoted ("abc") or bare. */
class Req internal constructor(val ex: HttpExchange, val server: StationServer, given: Map<String, String>? = null) {
    val path: String = ex.requestURI.path
    /** The body; a raw upload that the client ends by closing (the audio-out channel) keeps what came. */
    val body: ByteArray = if (given == null) java.io.ByteArrayOutputStream().also { out ->
        try { ex.requestBody.copyTo(out) } catch (e: java.io.IOException) {}
    }.toByteArray() else ByteArray(0)
    val params: Map<String, String> = given ?: parseParams()
    val api: String? get() = str("api")
    val method: String? get() = str("method")
    val version: Int? get() = int("version")
    val sid: String? = cookie("id") ?: str("_sid")
    val account: String? get() = sid?.let { server.state.sessions[it] }

    /** This server's address as the request reached it (http or https). */
    val origin: String get() = if (ex is com.sun.net.httpserver.HttpsExchange) server.httpsBaseUrl else server.baseUrl

    fun header(name: String): String? = ex.requestHeaders.getFirst(name)

    fun cookie(name: String): String? = ex.requestHeaders["Cookie"].orEmpty()
        .flatMap { it.split(";") }.map { it.trim() }
        .firstOrNull { it.startsWith("$name=") }?.substringAfter("=")

    /** A value with the JSON quotes of a quoted string taken off. */
    fun str(name: String): String? {
        val raw = params[name] ?: return null
        if (raw.length >= 2 && raw.startsWith("\"") && raw.endsWith("\"")) {
            return try { JsonParser.parseString(raw).asString } catch (e: Exception) { raw.substring(1, raw.length - 1) }
        }
        return raw
    }

    fun int(name: String): Int? = str(name)?.trim()?.toIntOrNull()
    fun long(name: String): Long? = str(name)?.trim()?.toLongOrNull()
    fun bool(name: String): Boolean? = str(name)?.let { it == "true" || it == "1" || it == "yes" }

    /** A value parsed as JSON (an array or object sent as text); null when absent or not JSON. */
    fun json(name: String): JsonElement? = str(name)?.let {
        try { JsonParser.parseString(it) } catch (e: Exception) { null }
    }

    /** A value as JSON when it parses as such, else as the string it is (a setting to keep as sent). */
    fun value(name: String): JsonElement = json(name) ?: com.google.gson.JsonPrimitive(str(name))

    /** A call written as one JSON object (compound and redirected calls) with this request's session. */
    fun inner(call: JsonObject) = Req(ex, server, call.entrySet().associate { (k, v) ->
        k to if (v.isJsonPrimitive && v.asJsonPrimitive.isString) v.asString else v.toString()
    })

    /** Ids sent as "1,2,3", "[1,2,3]" or a single number. */
    fun ints(name: String): List<Int> {
        val s = str(name) ?: return emptyList()
        return s.trim('[', ']', ' ').split(",").mapNotNull { it.trim().trim('"').toIntOrNull() }
    }

    private fun parseParams(): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        fun addAll(s: String?) {
            if (s.isNullOrEmpty()) return
            for (pair in s.split("&")) {
                if (pair.isEmpty()) continue
                val k = URLDecoder.decode(pair.substringBefore("="), "UTF-8")
                val v = URLDecoder.decode(pair.substringAfter("=", ""), "UTF-8")
                map[k] = v
            }
        }
        addAll(ex.requestURI.rawQuery)
        val type = ex.requestHeaders.getFirst("Content-Type").orEmpty()
        when {
            type.startsWith("multipart/form-data") -> map.putAll(Multipart.parse(body, type))
            type.startsWith("application/json") -> {}
            else -> addAll(String(body, Charsets.UTF_8))
        }
        map.remove(Crypto.CIPHER_KEY)?.let { map.putAll(Crypto.decrypt(it)) }
        return map
    }
}

/** What a handler answers: the web API envelope, plain JSON, raw bytes or a bare status. */
sealed class Reply {
    internal abstract fun send(ex: HttpExchange)
    val headers = LinkedHashMap<String, String>()
    fun header(name: String, value: String) = apply { headers[name] = value }

    protected fun write(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        headers.forEach { (k, v) -> ex.responseHeaders.add(k, v) }
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) } else ex.close()
    }

    /** `{"success":true,"data":…}` */
    class Ok(val data: JsonElement? = null) : Reply() {
        override fun send(ex: HttpExchange) = write(ex, 200, "application/json; charset=utf-8",
            JsonObject().apply { addProperty("success", true); if (data != null) add("data", data) }
                .toString().toByteArray())
    }

    /** `{"success":false,"error":{"code":N}}` */
    class Fail(val code: Int, val errors: JsonElement? = null) : Reply() {
        override fun send(ex: HttpExchange) = write(ex, 200, "application/json; charset=utf-8",
            JsonObject().apply {
                addProperty("success", false)
                add("error", JsonObject().apply { addProperty("code", code); if (errors != null) add("errors", errors) })
            }.toString().toByteArray())
    }

    class Json(val json: JsonElement, val status: Int = 200) : Reply() {
        override fun send(ex: HttpExchange) = write(ex, status, "application/json; charset=utf-8", json.toString().toByteArray())
    }

    class Raw(val bytes: ByteArray, val type: String) : Reply() {
        override fun send(ex: HttpExchange) = write(ex, 200, type, bytes)
    }

    /**
     * A WebSocket (RFC 6455) on the request's own connection: the 101 answer to the client's [key],
     * then [session] sends binary frames and reads the client's text frames until it closes. The JDK
     * server has no upgrade, so the exchange's raw streams are taken from its implementation.
     */
    class WebSocket(val key: String, val session: (WebSocket) -> Unit) : Reply() {
        private lateinit var input: java.io.InputStream
        private lateinit var output: java.io.OutputStream

        override fun send(ex: HttpExchange) {
            val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
            fun Any.field(name: String): Any = unsafe.getObject(this, unsafe.objectFieldOffset(javaClass.getDeclaredField(name)))
            val impl = ex.field("impl")
            input = impl.field("ris") as java.io.InputStream
            output = impl.field("ros") as java.io.OutputStream
            val accept = java.util.Base64.getEncoder().encodeToString(java.security.MessageDigest.getInstance("SHA-1")
                .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").toByteArray()))
            output.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n" +
                "Sec-WebSocket-Accept: $accept\r\n\r\n").toByteArray())
            output.flush()
            try { session(this) } catch (e: java.io.IOException) {}
            try { frame(0x8, ByteArray(0)) } catch (e: java.io.IOException) {}
            output.close()
        }

        /** One binary frame (the camera service's frames are binary JSON). */
        fun send(text: String) = frame(0x2, text.toByteArray())

        private fun frame(opcode: Int, data: ByteArray) = synchronized(this) {
            output.write(0x80 or opcode)
            when {
                data.size < 126 -> output.write(data.size)
                data.size < 65536 -> { output.write(126); output.write(data.size shr 8); output.write(data.size and 0xFF) }
                else -> { output.write(127); for (i in 7 downTo 0) output.write(((data.size.toLong() shr (8 * i)) and 0xFF).toInt()) }
            }
            output.write(data)
            output.flush()
        }

        /** The next text or binary frame from the client (masked), null once it closes. */
        fun receive(): String? {
            while (true) {
                val b0 = input.read()
                if (b0 < 0) return null
                val b1 = input.read()
                var len = (b1 and 0x7F).toLong()
                if (len == 126L) len = ((input.read() shl 8) or input.read()).toLong()
                else if (len == 127L) { len = 0; repeat(8) { len = (len shl 8) or input.read().toLong() } }
                val mask = if (b1 and 0x80 != 0) ByteArray(4).also { readFully(it) } else null
                val data = ByteArray(len.toInt()).also { readFully(it) }
                mask?.let { m -> for (i in data.indices) data[i] = (data[i].toInt() xor m[i % 4].toInt()).toByte() }
                when (b0 and 0x0F) {
                    0x8 -> return null
                    0x9 -> frame(0xA, data)
                    0x1, 0x2 -> return String(data)
                }
            }
        }

        private fun readFully(buf: ByteArray) {
            var n = 0
            while (n < buf.size) {
                val k = input.read(buf, n, buf.size - n)
                if (k < 0) throw java.io.EOFException()
                n += k
            }
        }
    }

    class Status(val status: Int, val text: String = "") : Reply() {
        override fun send(ex: HttpExchange) = write(ex, status, "text/plain", text.toByteArray())
    }
}

/** Starts the stand-in on the port given as the first argument (default 5000) until the process is ended. */
fun main(args: Array<String>) {
    val server = StationServer.start(args.firstOrNull()?.toInt() ?: 5000)
    println("Stand-in station listening on ${server.baseUrl}")
    Thread.currentThread().join()
}

/** multipart/form-data: the text fields by name; a file part's bytes kept as ISO-8859-1 text. */
internal object Multipart {
    fun parse(body: ByteArray, type: String): Map<String, String> {
        val boundary = "--" + type.substringAfter("boundary=").trim('"')
        val text = String(body, Charsets.ISO_8859_1)
        val map = LinkedHashMap<String, String>()
        for (part in text.split(boundary)) {
            val head = part.substringBefore("\r\n\r\n", "")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
            val value = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            map[name] = if (head.contains("filename=")) value else String(value.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
        }
        return map
    }
}
