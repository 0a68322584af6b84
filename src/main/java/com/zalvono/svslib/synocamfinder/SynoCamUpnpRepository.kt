/*
 * Finds cameras over UPnP: a coroutine repeatedly sends an SSDP M-SEARCH datagram on the given
 * socket, each reply's LOCATION header is fetched over HTTP, and the returned device description
 * XML is read into an UpnpResult. filterSynocam then keeps recognised cameras, and abort also
 * cancels the sending loop.
 */
package com.zalvono.svslib.synocamfinder

import androidx.preference.PreferenceManager
import com.zalvono.svslib.core.model.SVSManager
import com.zalvono.svslib.core.util.SVSNetworkUtils
import com.zalvono.svslibx.log.SLog
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Request
import okhttp3.ResponseBody
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

class SynoCamUpnpRepository(coroutineScope: CoroutineScope) :
    SynoCamRepository<UpnpResult>(coroutineScope) {

    companion object {
        private const val ssdpGroup = "239.255.255.250"
        private const val BroadcastInterval = 20000L
        private const val ssdpPort = 1900

        /**
         * The setting that points the search at another host (in tests this machine); without it
         * the search goes to the SSDP multicast group.
         */
        const val PREF_SSDP_SEARCH_HOST = "pref_ssdp_search_host"

        /**
         * Read from the default shared preferences on every access, so a changed host applies to
         * the next search datagram.
         */
        private val ssdpIp: String
            get() = PreferenceManager.getDefaultSharedPreferences(SVSManager.context)
                .getString(PREF_SSDP_SEARCH_HOST, null) ?: ssdpGroup

        internal val ssdpAddress: InetAddress
            get() = InetAddress.getByName(ssdpIp)
        internal val MSearchData get() = (
                "M-SEARCH * HTTP/1.1\r\n" +
                        "Host: $ssdpIp:$ssdpPort\r\n" +
                        "MAN: \"ssdp:discover\"\r\n" +
                        "MX: 30\r\n" +
                        "ST: upnp:rootdevice\r\n" +
                        "\r\n"
                ).toByteArray()
    }

    override val receiveBufferSize = 512
    override val listenPort = 0

    private var broadcastJob: Job? = null

    /**
     * Runs until cancelled, sending every 20 seconds; a failed send is only logged, so an
     * IOException does not end later searches, and delay is where cancellation takes effect.
     */
    override fun startSearch(socket: DatagramSocket) {
        broadcastJob = coroutineScope.launch(Dispatchers.IO) {
            while (true) {
                DatagramPacket(
                    MSearchData,
                    MSearchData.size,
                    ssdpAddress,
                    ssdpPort
                ).apply {
                    SLog.v(LogCategory.SynoCamFinder, "Broadcast upnp search")
                }.let {
                    try {
                        socket.send(it)
                    } catch (e: IOException) {
                        SLog.v(LogCategory.SynoCamFinder, "Broadcast upnp search failed")
                    }
                }
                delay(BroadcastInterval)
            }
        }
    }

    override fun abort() {
        super.abort()
        broadcastJob?.cancel()
        broadcastJob = null
    }

    override suspend fun parseResult(packet: DatagramPacket) = packet.body
        .split('\n')
        .firstOrNull {
            it.startsWith("LOCATION:")
        }?.removePrefix("LOCATION:")
        ?.trimStart()
        ?.trimEnd()
        ?.let {
            queryUpnpResult(it)
        }

    override suspend fun filterSynocam(result: UpnpResult?): UpnpResult? =
        result?.takeIf { it.isSynoCam() }

    private fun queryUpnpResult(url: String) =
        try {
            // use closes the response body after parsing and also accepts the null that getXmlFile
            // returns on failure; any exception while parsing, such as a malformed
            // presentationURL, gives null.
            getXmlFile(url).use { parseXmlContent(it) }
        } catch (e: Exception) {
            null
        }

    /**
     * Blocking GET whose body is returned without checking the status code; null if building or
     * executing the request throws.
     */
    private fun getXmlFile(url: String) =
        try {
            SVSNetworkUtils.okHttpClient.newCall(
                Request.Builder()
                    .url(URL(url))
                    .get()
                    .build()
            ).execute().body
        } catch (e: Exception) {
            null
        }

    /**
     * Advances one event and returns its text; for an empty element such as <serialNumber/> the
     * next event has no text, so the non-null return throws NullPointerException, which the caller
     * catches.
     */
    private fun XmlPullParser.getNextText(): String {
        next()
        return text
    }

    /**
     * Walks every parser event and sets a field for each recognised start tag; other tags are
     * skipped and a repeated tag overwrites the earlier value.
     */
    private fun parseXmlContent(response: ResponseBody?): UpnpResult? =
        if (null == response) {
            null
        } else {
            UpnpResult().apply {
                with(XmlPullParserFactory.newInstance().newPullParser()) {
                    setInput(response.byteStream(), null)
                    var eventType = eventType
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        if (eventType == XmlPullParser.START_TAG) {
                            try {
                                // A NullPointerException leaves that field at its default;
                                // "Activated" counts as true only for the text "true", in any
                                // letter case.
                                when (this.name) {
                                    "manufacturer" -> manufacturer = getNextText()
                                    "modelNumber" -> modelNumber = getNextText()
                                    "serialNumber" -> serialNumber = getNextText()
                                    "presentationURL" -> getNextText()
                                        .run {
                                            url = URL(this)
                                        }
                                    "Activated" -> isActivated = getNextText().toBoolean()
                                    "WiFiSSID" -> WiFiSSID = getNextText()
                                    "ConfigToolUUID" -> ConfigToolUUID = getNextText()
                                }
                            } catch (e: NullPointerException) {
                                // Do nothing
                            }
                        }
                        eventType = next()
                    }
                }
            }
        }
}
