// A stand-in for the find-host native library (libfindhost, the JNI side of
// com.zalvono.sylib.libfindhost.core.util.FindHostTask), which is not in the tree and would not
// load on a host JVM. doUdpFindHost sends a plain text query ("FINDHOST") from each interface's
// address to the broadcast address of its /24 network on [PORT] (or the task's port), then hands
// each answer to the task's listener as a NASInfo, as the native code does, until cancel() or
// [SCAN_MS]. An answer is "key=value" lines: name, mac, ip, http, https, serial, model, version,
// os, configured. [Responder] answers as a station on the LAN would.
package com.zalvono.stubs.findhost

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketTimeoutException

object FindHostLib {
    const val PORT = 9999
    const val SCAN_MS = 3000L
    private const val QUERY = "FINDHOST"

    @Volatile private var cancelled = false

    fun cancel() {
        cancelled = true
    }

    /** ifaces: FHostNetIF[]; listener: FindHostTask.OnNasFoundListener (called by reflection, as JNI does). */
    fun doUdpFindHost(ifaces: Array<out Any>, port: Int, listener: Any) {
        cancelled = false
        val onFound = Class.forName("com.zalvono.sylib.libfindhost.core.util.FindHostTask\$OnNasFoundListener", false, listener.javaClass.classLoader)
            .declaredMethods.first { it.name == "onNasFound" }.apply { isAccessible = true }
        val sockets = ifaces.mapNotNull { iface ->
            val ip = iface.javaClass.getField("ip").get(iface) as? String ?: return@mapNotNull null
            runCatching {
                DatagramSocket(InetSocketAddress(InetAddress.getByName(ip), 0)).apply {
                    broadcast = true
                    soTimeout = 100
                    val broadcastIp = ip.substringBeforeLast('.') + ".255"
                    val query = QUERY.toByteArray()
                    send(DatagramPacket(query, query.size, InetAddress.getByName(broadcastIp), if (port > 0) port else PORT))
                }
            }.getOrNull()
        }
        val until = System.currentTimeMillis() + SCAN_MS
        val buffer = ByteArray(2048)
        while (!cancelled && !Thread.currentThread().isInterrupted && System.currentTimeMillis() < until) {
            for (socket in sockets) {
                val packet = DatagramPacket(buffer, buffer.size)
                try { socket.receive(packet) } catch (e: SocketTimeoutException) { continue } catch (e: Exception) { continue }
                val answer = String(packet.data, 0, packet.length).lines().filter { '=' in it }
                    .associate { it.substringBefore('=') to it.substringAfter('=') }
                onFound.invoke(listener, nasInfo(onFound.parameterTypes[0], answer))
            }
        }
        sockets.forEach { it.close() }
    }

    private fun nasInfo(onFoundType: Class<*>, a: Map<String, String>): Any {
        val info = onFoundType.getDeclaredConstructor().newInstance()
        fun set(field: String, value: Any) = info.javaClass.getDeclaredField(field).apply { isAccessible = true }.set(info, value)
        fun text(field: String, value: String?) {
            val bytes = info.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(info) as ByteArray
            value?.toByteArray()?.let { it.copyInto(bytes, endIndex = minOf(it.size, bytes.size - 1)) }
        }
        text("szName", a["name"]); text("szMac", a["mac"]); text("szNewSerial", a["serial"])
        text("szDsmModel", a["model"]); text("szDsmVersion", a["version"]); text("szOsName", a["os"] ?: "DSM")
        // The address with its first octet in the lowest byte, as NASInfo.getDSIP reads it.
        val ip = a["ip"]?.split('.')?.mapNotNull { it.toLongOrNull() }.orEmpty()
        if (ip.size == 4) set("ulIP", ip.withIndex().sumOf { (i, o) -> o shl (i * 8) })
        set("ulAdminHttp", a["http"]?.toLongOrNull() ?: 5000L)
        set("ulAdminHttps", a["https"]?.toLongOrNull() ?: 5001L)
        set("ulConfigured", a["configured"]?.toLongOrNull() ?: 1L)
        return info
    }

    /** A station answering the find-host query (a broadcast, so it listens on every address) on [port]. */
    class Responder(private val answer: Map<String, String>, port: Int = PORT) {
        private val socket = DatagramSocket(port)

        fun start(): Responder {
            Thread({
                val buffer = ByteArray(256)
                while (!socket.isClosed) {
                    val packet = DatagramPacket(buffer, buffer.size)
                    try { socket.receive(packet) } catch (e: Exception) { break }
                    if (String(packet.data, 0, packet.length) == QUERY) {
                        val reply = answer.entries.joinToString("\n") { "${it.key}=${it.value}" }.toByteArray()
                        socket.send(DatagramPacket(reply, reply.size, packet.socketAddress))
                    }
                }
            }, "findhost-responder").apply { isDaemon = true }.start()
            return this
        }

        fun stop() = socket.close()
    }
}
