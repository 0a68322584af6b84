/*
 * Starts and stops two-way audio for a camera, streaming microphone audio over a WebSocket or
 * handing the work to LegacyTwoWayAudioController. Starting first aborts any unfinished earlier
 * request. It then asks the server through SrvTwoWayAudioTask whether audio is occupied, and it
 * sets isStartTwoWayAudio and begins capture only when it is not. Capture runs in an IO coroutine
 * that loops while that model flag stays true, so stopping means clearing the flag and closing the
 * socket. If the socket fails before it opens, fallbackToLegacy is set and later calls use the
 * legacy path.
 */
package com.zalvono.dscam.camera

import android.os.Bundle

import androidx.lifecycle.lifecycleScope

import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.net.SVSWebSocket
import com.zalvono.dscam.tasks.camera.SrvTwoWayAudioTask
import com.zalvono.dscam.utils.G711UCodec
import com.zalvono.dscam.utils.UdcManager
import com.zalvono.svslib.core.util.SVSApiParam
import com.zalvono.svslib.core.util.SVSPkgVersionUtils
import com.zalvono.svslib.ui.component.activity.SVSBaseActivity
import com.zalvono.svslibx.log.SLog

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okio.ByteString.Companion.toByteString

object TwoWayAudioController : BaseTwoWayAudioController() {
    /**
     * The value is re-evaluated on every read, so once fallback has happened, or the package lacks
     * WebSocket audio-out support, both start and close are routed to the legacy controller.
     */
    private val useLegacyTwoWayAudioController: Boolean
        get() = fallbackToLegacy || !SVSPkgVersionUtils.isSupportAudioOutWS
    /**
     * This is set only in the socket failure listener, and nothing here clears it.
     */
    private var fallbackToLegacy = false
    /**
     * This is true from startTwoWayAudio until the open listener fires, so the failure listener
     * falls back only when the socket fails before it has opened.
     */
    private var isWebSocketOpening = false
    private var audioWebSocket: SVSWebSocket? = null

    fun startStopTwoWayAudioCall(camModel: CamModel?, activity: SVSBaseActivity, callback: () -> Unit) {
        // With a null model nothing happens and the callback is not invoked.
        camModel ?: return
        when {
            camModel.isStartTwoWayAudio -> {
                closeTwoWayAudio()
                camModel.isStartTwoWayAudio = false
                callback()
            }
            else -> {
                twoWayAudioTask?.let { currentTask ->
                    if (!currentTask.isComplete) {
                        twoWayAudioTask?.abort()
                    }
                }

                if (useLegacyTwoWayAudioController) {
                    SLog.i(LogCategory.Audio, "Use legacy TwoWayAudioController")
                    LegacyTwoWayAudioController.startStopTwoWayAudioCall(camModel, callback)
                } else {
                    // Any leftover socket from an earlier session is closed before a new request
                    // is made.
                    audioWebSocket?.close()
                    val task = SrvTwoWayAudioTask(camModel.camIdOnServer, camModel.ownerDsId)
                    task.setLegacyOnCompleteListener { response ->
                        if (response?.data?.isOccupied == false) {
                            try {
                                // The flag must be set before capture starts because the recording
                                // loop runs only while it is true.
                                camModel.isStartTwoWayAudio = true
                                startTwoWayAudio(camModel, activity, callback)
                            } catch (e: Exception) {
                                SLog.e(LogCategory.Audio, "Start two way audio Exception", e)
                                e.printStackTrace()
                            }
                        } else {
                            camModel.isStartTwoWayAudio = false
                            showOccupiedAlert(activity, response)
                        }
                        // The callback runs on both branches, after the start attempt or the
                        // alert.
                        callback()
                    }.setLegacyOnExceptionListener { throwable ->
                        SLog.e(LogCategory.Audio, "FetchTwoWayAudio exception: ", throwable)
                    }.execute()

                    // The task is kept so that a later start can abort it if it is still running.
                    twoWayAudioTask = task
                }
            }
        }
    }

    override fun startTwoWayAudio(camModel: CamModel, activity: SVSBaseActivity, callback: (() -> Unit)?) {
        isWebSocketOpening = true
        val webSocket = createWebSocket(camModel, activity, callback)
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val (audioRecord, bufferSize) = createAudioRecorder()
            // Each sample is duplicated, so the output holds twice as many samples
            val buffSize: Int = bufferSize * 2
            val buffer = ShortArray(bufferSize)
            val outputBuffer = ShortArray(buffSize)
            audioRecord.startRecording()
            val codec = G711UCodec()
            // The socket is connected only after recording has begun.
            webSocket.connect()
            while (camModel.isStartTwoWayAudio) {
                audioRecord.read(buffer, 0, bufferSize)
                for (i in 0 until bufferSize) {
                    // Each input sample is written twice, so for example an input of [a, b]
                    // becomes [a, a, b, b].
                    outputBuffer[2 * i] = buffer[i]
                    outputBuffer[2 * i + 1] = buffer[i]
                }
                // A fresh byte array is made on each pass, with one encoded byte per sample, so a
                // bufferSize of 1024 gives 2048 bytes.
                val outputBufferArray = ByteArray(buffSize)
                codec.encode(outputBuffer, buffSize, outputBufferArray, 0)
                try {
                    webSocket.send(outputBufferArray.toByteString())
                    SLog.v(LogCategory.Audio, "Write data to output stream")
                } catch (e: IOException) {
                    SLog.e(LogCategory.Audio, "Record data from MIC to buffer Exception", e)
                    e.printStackTrace()
                    // A failed send ends the loop, and the recorder and socket are then released
                    // below.
                    break
                }
            }
            // This is reached when the flag is cleared or a send fails.
            audioRecord.release()
            try {
                webSocket.close()
            } catch (e: Exception) {
                SLog.e(LogCategory.Audio, "Close audio socket output stream Exception", e)
            }
        }
    }

    override fun closeTwoWayAudio() {
        // The base class cleanup runs before the path-specific socket cleanup.
        super.closeTwoWayAudio()
        if (useLegacyTwoWayAudioController) {
            LegacyTwoWayAudioController.closeTwoWayAudio()
            return
        }
        try {
            audioWebSocket?.close()
            audioWebSocket = null
            SLog.d(LogCategory.Audio, "Close audio socket")
        } catch (e: Exception) {
            SLog.e(LogCategory.Audio, "Close audio socket Exception", e)
        }
    }

    private fun createWebSocket(
        camModel: CamModel,
        activity: SVSBaseActivity,
        callback: (() -> Unit)?,
    ): SVSWebSocket {
        val webSocket = SVSWebSocket.Builder(activity)
            .setMethod("AudioOut")
            .putParams(getWSParam(camModel))
            .addOnOpenListener { _, _ ->
                isWebSocketOpening = false
                sendConnectSuccessEventToFirebase(isWebSocket = true)
            }
            .addOnFailedListener { _, _, _ ->
                if (!isWebSocketOpening) return@addOnFailedListener
                SLog.e(LogCategory.Audio, "Fallback to legacy TwoWayAudioController")
                // The flag stays set, so later start and close calls also go to the legacy
                // controller.
                fallbackToLegacy = true
                try {
                    LegacyTwoWayAudioController.startTwoWayAudio(camModel, activity) {
                        sendConnectSuccessEventToFirebase(isWebSocket = false)
                    }
                } catch (e: Exception) {
                    SLog.e(LogCategory.Audio, "Start legacy two way audio Exception", e)
                    e.printStackTrace()
                }
                // The callback runs whether or not the legacy start threw.
                callback?.invoke()
            }.build()

        // The socket is stored here so that closeTwoWayAudio and the next start can close it.
        audioWebSocket = webSocket

        return webSocket
    }

    private fun getWSParam(model: CamModel): List<Pair<String, String>> {
        // A speaker is used only when a positive pairedSpeakerId exists and the package supports
        // it; for example, pairedSpeakerId 7 gives id 7 with type 512, and otherwise the params
        // are camIdOnServer with type 1.
        val useIpSpeaker = SVSPkgVersionUtils.isSupportIpSpeakerAudioOut && model.pairedSpeakerId > 0
        val idParam = if (useIpSpeaker) model.pairedSpeakerId else model.camIdOnServer
        // AudioOutType
        // 1 for Camera
        // 512 for IP Speaker
        val typeParam = if (useIpSpeaker) 512 else 1

        return listOf(
            SVSApiParam("dsId", model.ownerDsId),
            SVSApiParam("id", idParam),
            SVSApiParam("type", typeParam),
        )
    }

    /**
     * The event is logged with isWebSocket true when the socket opens, or false from the legacy
     * start callback after a fallback.
     */
    private fun sendConnectSuccessEventToFirebase(isWebSocket: Boolean) {
        UdcManager.getInstance().sendAnalyticsLogEvent(
            "syno_twoway_websocket",
            Bundle().apply { putBoolean("isWebSocket", isWebSocket) }
        )
    }
}
