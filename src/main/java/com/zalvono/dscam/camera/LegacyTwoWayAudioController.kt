/*
 * Streams phone microphone audio to a camera through the station's AudioOut web API. The toggle
 * entry point either stops a running call, or runs a task that checks whether the camera's audio
 * channel is free before starting a call. A started call spawns a thread that opens a raw socket,
 * writes a hand-built multipart POST header, then records, encodes and writes audio until the
 * shared isStartTwoWayAudio flag is cleared or a write fails. The opened socket is kept in shared
 * state so closeTwoWayAudio can close it from another thread.
 */
package com.zalvono.dscam.camera

import android.net.Uri
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.net.WebAPI
import com.zalvono.dscam.tasks.camera.SrvTwoWayAudioTask
import com.zalvono.dscam.utils.G711UCodec
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.core.util.SVSApiParam
import com.zalvono.svslib.core.util.SVSApiParamWithoutDoubleQuoted
import com.zalvono.svslib.core.util.SVSNetworkUtils
import com.zalvono.svslib.core.util.SVSPkgVersionUtils
import com.zalvono.svslib.ui.component.activity.SVSBaseActivity
import com.zalvono.svslibx.log.SLog
import java.io.IOException
import java.io.OutputStream
import java.net.Socket
import java.security.SecureRandom
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSocket
import javax.net.ssl.TrustManager

object LegacyTwoWayAudioController : BaseTwoWayAudioController() {
    /**
     * Holds the socket last opened by getAudioSocketOutputStream. It is never reset to null after
     * closing, so a later close acts on the same socket again.
     */
    private var audioSocket: Socket? = null

    fun startStopTwoWayAudioCall(camModel: CamModel?, callback: () -> Unit) {
        // A null model returns without invoking the callback.
        camModel ?: return

        // The flag records call state and is also the recording loop's run condition, so it picks
        // the branch here.
        if (camModel.isStartTwoWayAudio) {
            // stop
            closeTwoWayAudio()
            // Clearing the flag lets the recording thread leave its loop after its current pass;
            // if a write fails first, it breaks out earlier.
            camModel.isStartTwoWayAudio = false
            callback()
        } else {
            // start
            if (twoWayAudioTask != null && !twoWayAudioTask!!.isComplete) {
                // An unfinished earlier check is aborted before the new task replaces it in the
                // shared field.
                twoWayAudioTask!!.abort()
            }
            twoWayAudioTask = SrvTwoWayAudioTask(camModel.camIdOnServer, camModel.ownerDsId)
            twoWayAudioTask?.setLegacyOnCompleteListener {
                // A null result, null data and an occupied channel are all treated as busy, and
                // the flag stays false.
                if (null == it || null == it.data || it.data.isOccupied) {
                    camModel.isStartTwoWayAudio = false
                    showOccupiedAlert(SynoUtils.getMainActivity(), it)
                } else {
                    try {
                        // Set before starting, because the recording thread loops only while this
                        // flag is true.
                        camModel.isStartTwoWayAudio = true
                        // Audio channel is available for audio stream
                        startTwoWayAudio(
                            camModel,
                            SynoUtils.getMainActivity(),
                            null,
                        )
                    } catch (e: Exception) {
                        SLog.e(LogCategory.Audio, "Start two way audio Exception", e)
                        e.printStackTrace()
                        // Resetting the flag makes the next toggle try to start again instead of
                        // stopping.
                        camModel.isStartTwoWayAudio = false
                    }
                }

                // Runs after both the busy and the started branch, but not from the exception
                // listener.
                callback()
            }
                ?.setLegacyOnExceptionListener {
                    // Only logs; the flag and the callback are left untouched.
                    SLog.e(LogCategory.Audio, "FetchTwoWayAudio exception: ", it)
                }
                ?.execute()
        }
    }

    override fun startTwoWayAudio(
        camModel: CamModel,
        activity: SVSBaseActivity,
        callback: (() -> Unit)?,
    ) {
        // bufferSize is used as the number of 16-bit samples read per pass.
        val (audioRecord, bufferSize) = createAudioRecorder()
        val audioSource = ShortArray(bufferSize)
        // The two buffers are twice bufferSize because every sample is duplicated, e.g. 1024
        // samples become 2048 entries, encoded into 2048 bytes.
        val g711Data = ShortArray(bufferSize * 2)
        val outPutBuffer = ByteArray(bufferSize * 2)

        object : Thread() {
            override fun run() {
                val socketOutputStream: OutputStream
                try {
                    // If the connection or header write fails, the recorder is released and the
                    // thread ends without invoking the callback.
                    socketOutputStream = getAudioSocketOutputStream(camModel)
                } catch (e: Exception) {
                    SLog.e(LogCategory.Audio, "Get audio socket ouput stream Exception", e)
                    audioRecord.release()
                    return
                }
                audioRecord.startRecording()

                val g711Codec = G711UCodec()
                // The callback fires only once the socket is open and recording has begun.
                callback?.invoke()
                while (camModel.isStartTwoWayAudio) {
                    // Record data from MIC to buffer
                    audioRecord.read(audioSource, 0, bufferSize)
                    // copy data to g711 data
                    for (i in 0 until bufferSize) {
                        // Each mic sample is written twice in a row, so samples [a, b] become [a,
                        // a, b, b].
                        g711Data[i * 2] = audioSource[i]
                        g711Data[i * 2 + 1] = audioSource[i]
                    }
                    // The encoded bytes always fill outPutBuffer from offset 0, and the whole
                    // buffer is written each pass.
                    g711Codec.encode(g711Data, g711Data.size, outPutBuffer, 0)
                    try {
                        socketOutputStream.write(outPutBuffer)
                        SLog.v(LogCategory.Audio, "Write data to output stream")
                    } catch (e: IOException) {
                        SLog.e(
                            LogCategory.Audio,
                            "Record data from MIC to buffer Exception",
                            e,
                        )
                        e.printStackTrace()
                        // Ends the loop, e.g. once closeTwoWayAudio has closed the socket
                        // underneath this stream.
                        break
                    }
                }
                // stop and release
                audioRecord.release()
                // close audio output
                try {
                    socketOutputStream.close()
                } catch (e: Exception) {
                    SLog.e(
                        LogCategory.Audio,
                        "Close audio socket output stream Exception",
                        e,
                    )
                }
            }
        }.start()
    }

    override fun closeTwoWayAudio() {
        // The close runs on a new thread, so this method returns without waiting for the socket to
        // shut down.
        super.closeTwoWayAudio()

        object : Thread() {
            override fun run() {
                try {
                    audioSocket?.close()
                    SLog.d(LogCategory.Audio, "Close audio socket: $audioSocket")
                } catch (e: Exception) {
                    SLog.e(LogCategory.Audio, "Close audio socket Exception", e)
                }
            }
        }.start()
    }

    private fun getAudioSocketOutputStream(camModel: CamModel): OutputStream {
        val webAPI = WebAPI.getInstance()
        // This exception is caught by the recording thread, which then releases the recorder.
        val realURL = webAPI.realURL ?: throw RuntimeException("Cannot get connection url")
        val port = realURL.port
        val host = realURL.toUrl().host
        // The session id is sent as the id cookie so the station authenticates the raw request.
        val sessionId = webAPI.sessionId

        val postUri = getPostUri(camModel)
        val path = postUri.toString()

        val boundary = "-----------SYNOMULTIPART_BOUNDARY-----------"
        // 4294967296 is 2^32, so the declared body length exceeds anything the loop writes, and
        // the stream can keep adding audio.
        val fakeContentLength = 4294967296L
        // The header stops right after the part headers, so every byte written to the stream
        // afterwards becomes the body of the file1 part; no closing boundary is ever written.
        val request = String.format(
            "POST %s HTTP/1.1\r\n" +
                "Host: %s:%d\r\n" +
                "Cookie: id=%s\r\n" +
                "Content-Type: multipart/form-data; boundary=%s\r\n" +
                "Content-Length: %d\r\n" +
                "Cache-Control: no-cache\r\n" +
                "Connection: keep-alive\r\n\r\n" +
                "%s\r\n" + // begin of --boundary
                "Content-Disposition: form-data; name=\"file1\"; filename=\"fake.txt\"\r\n\r\n" +
                "Content-Type: application/octet-stream\r\n\r\n",
            path,
            host,
            port,
            sessionId,
            boundary,
            fakeContentLength,
            "--$boundary",
        )

        val socket = if (realURL.isHttps) {
            // The station's certificate and host are checked as its web API client checks them.
            val stationClient = SVSNetworkUtils.syHttpClient
            val sc = SSLContext.getInstance("TLS")
            // A null trust manager array makes SSLContext fall back to the platform's default
            // trust managers.
            val tm: Array<TrustManager>? = stationClient.trustManager?.let { arrayOf(it) }

            sc.init(null, tm, SecureRandom())

            // Reading session on the connected SSLSocket performs the handshake if it has not
            // happened yet, so the hostname check sees the peer certificate.
            sc.socketFactory.createSocket(host, port).apply {
                if (this is SSLSocket) {
                    this.addHandshakeCompletedListener {
                        SLog.d(
                            LogCategory.Audio,
                            "SSLSocket Handshake completed, event: $it",
                        )
                    }
                    // A mismatch closes the socket and throws before any request bytes are sent.
                    if (!(stationClient.hostnameVerifier ?: HttpsURLConnection.getDefaultHostnameVerifier()).verify(host, session)) {
                        close()
                        throw SSLPeerUnverifiedException("Certificate does not match $host")
                    }
                }
            }
        } else {
            Socket(host, port)
        }

        // Stored before the header is written, so a stop request can close the socket even while
        // the stream is in use.
        audioSocket = socket

        val outputStream = socket.getOutputStream()
        // The header is written once here; callers write only audio bytes after it.
        outputStream.write(request.toByteArray(Charsets.UTF_8))

        return outputStream
    }

    private fun getPostUri(camModel: CamModel): Uri {
        // get query
        val query: MutableList<Pair<String, String>> = ArrayList()
        query.add(SVSApiParamWithoutDoubleQuoted("api", "SYNO.SurveillanceStation.AudioOut"))
        query.add(SVSApiParamWithoutDoubleQuoted("method", "SetupChannel"))
        // An ownerDsId of 0 sends the local id; any other value sends camIdOnRecServer.
        if (camModel.ownerDsId == 0) {
            query.add(SVSApiParam("camId", camModel.id))
        } else {
            query.add(SVSApiParam("camId", camModel.camIdOnRecServer))
        }
        // With speaker support and a paired speaker, version 2 targets that device with devType
        // 512; otherwise version 1 is requested.
        if (SVSPkgVersionUtils.isSupportIpSpeakerAudioOut && camModel.pairedSpeakerId > 0) {
            query.add(SVSApiParam("devId", camModel.pairedSpeakerId))
            query.add(SVSApiParam("devType", 512))
            query.add(SVSApiParam("version", 2))
        } else {
            query.add(SVSApiParam("version", 1))
        }
        // build uri
        val ub = Uri.Builder()
        if (camModel.ownerDsId == 0) {
            ub.appendPath("webapi").appendPath("entry.cgi")
            query.forEach { (key, value) -> ub.appendQueryParameter(key, value) }
        } else {
            // For a remote owner, the same parameters are packed into a JSON object and passed as
            // the webAPI value of a CMS RedirectUpload request that also carries dsId.
            val api = JsonObject()
            query.forEach { (key, value) -> api.addProperty(key, value) }
            // cam is managed by cms, need manipulate the api
            ub.appendPath("webapi").appendPath("entry.cgi")
                .appendQueryParameter("api", "SYNO.SurveillanceStation.CMS")
                .appendQueryParameter("method", "RedirectUpload")
                .appendQueryParameter("version", 1.toString())
                .appendQueryParameter("dsId", camModel.ownerDsId.toString())
                .appendQueryParameter("isUpload", "true")
                .appendQueryParameter("webAPI", Gson().toJson(api))
        }

        // The Uri has no scheme or authority, so its string is only the path and query, used as
        // the POST request target.
        return ub.build()
    }

}
