/*
 * Turns one received UDP datagram into a SynoCamUdpBroadcastData: it strips a known text prefix,
 * decodes the remaining JSON with Moshi and stamps the sender's address into ip, and filterSynocam
 * then keeps only results whose model is recognised.
 */
package com.zalvono.svslib.synocamfinder

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.adapter
import com.zalvono.svslib.core.util.LogUtility
import com.zalvono.svslib.core.util.SVSSerializeUtils
import com.zalvono.svslib.core.util.serializeMoshi
import java.net.DatagramPacket
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalStdlibApi::class)
class SynoCamUdpRepository(coroutineScope: CoroutineScope) :
    SynoCamRepository<SynoCamUdpBroadcastData>(coroutineScope) {
    override val listenPort = 19998
    override val receiveBufferSize = 512

    override suspend fun parseResult(packet: DatagramPacket): SynoCamUdpBroadcastData? {
        val body = packet.body
        return try {
            // Only two prefixes are accepted, e.g. "ActivatedSynocam:{...}" leaves "{...}"; any
            // other text returns null from the whole function.
            val camResultStr: String = when {
                body.startsWith("Synocam:") -> body.removePrefix("Synocam:")
                body.startsWith("ActivatedSynocam:") -> body.removePrefix("ActivatedSynocam:")
                else -> {
                    return null
                }
            }
            // A JsonDataException is logged together with the source text; any other exception
            // reaches the outer catch and yields null without a log.
            val camResult: SynoCamUdpBroadcastData? = try {
                serializeMoshi.adapter<SynoCamUdpBroadcastData>(typeOf<SynoCamUdpBroadcastData>())
                    .fromJson(camResultStr)
            } catch (e: JsonDataException) {
                LogUtility.e(
                    SVSSerializeUtils.tagName,
                    "Json parse error: ${e.message}, source: $camResultStr"
                )
                null
            }
            camResult?.apply {
                // hostAddress gives the numeric address without a reverse DNS lookup.
                ip = packet.address.hostAddress
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Drops results whose model name SynoCamModel maps to UNKNOWN.
     */
    override suspend fun filterSynocam(result: SynoCamUdpBroadcastData?) =
        result?.takeIf { it.isSynoCam() }
}
