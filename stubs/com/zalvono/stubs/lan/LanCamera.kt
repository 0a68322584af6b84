// A stand-in for a camera on the LAN, as the camera finder (svslib/synocamfinder) meets it: it
// answers the SSDP M-SEARCH (UDP) sent to its host and port with a LOCATION, serves the UPnP
// device description there over HTTP, and announces itself with "Synocam:{json}" UDP packets to a
// host and port (the finder listens on 19998). The addresses are the caller's (tests: 127.0.0.1).
package com.zalvono.stubs.lan

import com.sun.net.httpserver.HttpServer
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress

class LanCamera(
    private val host: String,
    val model: String,
    val serialNumber: String,
    val activated: Boolean,
    private val ssdpPort: Int = 1900,
    /** The Wi-Fi it joined and the id of the phone whose Wi-Fi QR code it read (empty: none). */
    var wifiSsid: String = "home",
    var configToolUuid: String = "",
) {
    private val ssdp = DatagramSocket(InetSocketAddress(InetAddress.getByName(host), ssdpPort))
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getByName(host), 0), 0)
    @Volatile private var running = true
    val httpPort: Int get() = http.address.port

    private val description
        get() = """<?xml version="1.0"?>
            |<root xmlns="urn:schemas-upnp-org:device-1-0"><device>
            |<manufacturer>Synology</manufacturer><modelNumber>$model</modelNumber><serialNumber>$serialNumber</serialNumber>
            |<presentationURL>http://$host:$httpPort/</presentationURL><Activated>$activated</Activated>
            |<WiFiSSID>$wifiSsid</WiFiSSID><ConfigToolUUID>$configToolUuid</ConfigToolUUID>
            |</device></root>""".trimMargin()

    fun start(): LanCamera {
        http.createContext("/description.xml") { ex ->
            val body = description.toByteArray()
            ex.responseHeaders.add("Content-Type", "text/xml")
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        http.start()
        Thread({
            val buffer = ByteArray(1024)
            while (running) {
                val packet = DatagramPacket(buffer, buffer.size)
                try { ssdp.receive(packet) } catch (e: Exception) { break }
                val request = String(packet.data, 0, packet.length)
                if (request.startsWith("M-SEARCH") && request.contains("ssdp:discover")) {
                    val reply = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nST: upnp:rootdevice\r\n" +
                            "LOCATION: http://$host:$httpPort/description.xml\r\n\r\n").toByteArray()
                    ssdp.send(DatagramPacket(reply, reply.size, packet.socketAddress))
                }
            }
        }, "lan-camera-ssdp").apply { isDaemon = true }.start()
        return this
    }

    /** One "Synocam:" announcement (the finder's UDP broadcast format) to [toHost]:[toPort], with its Wi-Fi and set-up phone. */
    fun announce(toHost: String, toPort: Int = 19998) {
        val json = """{"HttpPort":$httpPort,"HttpsCA":false,"HttpsEnabled":false,"HttpsPort":443,""" +
                """"MAC":"00:11:32:AA:BB:CC","Model":"$model","SN":"$serialNumber","blActivated":$activated,""" +
                """"ConfigToolUUID":"$configToolUuid","WiFiSSID":"$wifiSsid"}"""
        val data = ((if (activated) "ActivatedSynocam:" else "Synocam:") + json).toByteArray()
        DatagramSocket().use { it.send(DatagramPacket(data, data.size, InetAddress.getByName(toHost), toPort)) }
    }

    fun stop() {
        running = false
        ssdp.close()
        http.stop(0)
    }
}
