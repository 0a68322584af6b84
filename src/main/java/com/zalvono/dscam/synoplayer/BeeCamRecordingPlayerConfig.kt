/*
 * Describes one recorded clip for playback and builds the stream URLs the player requests. The
 * constructor values go to the base config, and init copies the size and G.726 flag into inherited
 * fields. The player reads getPlayModePriorityList for the order to try, then calls
 * getWebSocketUrl or getWebApiUrl for the chosen mode. The Web API path uses either an entry.cgi
 * EventStream request or a legacy streaming.cgi request, depending on package version support.
 * When isRedirect is set, either request is wrapped in a CMS Redirect call. updateSeekTime returns
 * a new instance instead of changing this one.
 */
package com.zalvono.dscam.synoplayer

import android.net.Uri
import android.util.Size
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.svs.synoplayer.SynoPlayerConfig
import com.zalvono.svslib.core.define.CamDefine
import com.zalvono.svslib.core.util.SVSPkgVersionUtils
import java.util.Date
import java.util.Objects

/**
 * The base constructor gets null as its second argument. Width, height and isG726LE reach
 * inherited state only through init, not through the base constructor.
 */
class BeeCamRecordingPlayerConfig(
        val dsId: Int,
        val recordingId: Long,
        val cameraId: Int,
        val startDate: Date,
        val stopDate: Date,
        val seekTimeDuration: Long,
        private val videoType: CamDefine.VideoType,
        private val audioType: CamDefine.AudioType,
        val width: Int,
        val height: Int,
        private val isG726LE: Boolean,
        val frameCount: Int,
        val mountId: Int,
        val archId: Int
) : SVSPlayerBaseConfig(dsId, null, startDate, stopDate, seekTimeDuration, videoType, audioType) {
    /**
     * Nothing assigns this private field, so every URL built here sends recEvtType=0.
     */
    private var eventType = 0
    /**
     * Filled on the first call to getPlayModePriorityList and reused after that, so this instance
     * never sees a later change to isAllowWebSocketStreaming.
     */
    private var playModeList: ArrayList<SynoPlayerConfig.PlayMode>? = null

    val nonNullableVideoType: CamDefine.VideoType
        get() = videoType

    val nonNullableAudioType: CamDefine.AudioType
        get() = audioType

    val nonNullableIsG726LE: Boolean
        get() = isG726LE

    /**
     * Runs after the base constructor, so these values replace whatever the base set for
     * resolution and mIsG726LE.
     */
    init {
        resolution = Size(width, height)
        mIsG726LE = isG726LE
    }

    /**
     * Adds to the existing offset. For example, 5000 plus 2000 gives a copy with 7000. All other
     * constructor values are passed through unchanged. The new copy rebuilds its play mode list
     * when it is first asked for it.
     */
    fun updateSeekTime(extraSeekTimeDuration: Long): BeeCamRecordingPlayerConfig {
        return BeeCamRecordingPlayerConfig(
                dsId,
                recordingId,
                cameraId,
                startDate,
                stopDate,
                seekTimeDuration + extraSeekTimeDuration,
                videoType,
                audioType,
                width,
                height,
                isG726LE,
                frameCount,
                mountId,
                archId
        )
    }

    /**
     * Order matters. WebSocket comes first and is preferred when the package allows it, and WebApi
     * is always added last as the fallback.
     */
    override fun getPlayModePriorityList(): List<SynoPlayerConfig.PlayMode> {
            playModeList?.let { return it }
            val list = ArrayList<SynoPlayerConfig.PlayMode>()
            if (SVSPkgVersionUtils.isAllowWebSocketStreaming) {
                list.add(SynoPlayerConfig.PlayMode.WebSocket)
            }
            list.add(SynoPlayerConfig.PlayMode.WebApi)
            playModeList = list
            return list
        }

    /**
     * camId used by getCamModel resolves to this getter, so the lookup uses cameraId.
     */
    override fun getCamId(): Int = cameraId

    override fun getCamModel(): CamModel? = CameraDataManager.getInstance().getCameraById(camId)

    /**
     * The empty appendPath gives the path a trailing slash (/ss_webstream_task/). start is the
     * seek position in whole seconds, so 12345 ms becomes 12. mountId and archId are sent as the
     * literal 0, not the fields.
     */
    override fun getWebSocketUrl(): String = Uri.Builder()
            .scheme(webSocketProtocol)
            .encodedAuthority(address)
            .appendPath("ss_webstream_task")
            .appendPath("")
            .appendQueryParameter("method", "MixStream")
            .appendQueryParameter("stmSrc", "1")
            .appendQueryParameter("recEvtType", eventType.toString())
            .appendQueryParameter("blAudio", "true")
            .appendQueryParameter("dsId", "" + mDsId)
            .appendQueryParameter("id", "" + recordingId)
            .appendQueryParameter("mountId", "0")
            .appendQueryParameter("archId", "0")
            .appendQueryParameter("start", (mSeekTimeMs / 1000).toString())
            .appendQueryParameter("autoDrop", "true")
            .appendQueryParameter("refreshHeader", "true")
            .appendQueryParameter("reverse", mIsReverse.toString())
            .run {
                // Reverse playback leaves out flushTo. Forward playback adds flushTo with the same
                // second as start.
                if (mIsReverse) {
                    this
                } else {
                    this.appendQueryParameter("flushTo", (mSeekTimeMs / 1000).toString())
                }
            }
            .build()
            .toString()

    /**
     * The choice is made on every call, so the current package version support decides the URL
     * format.
     */
    override fun getWebApiUrl(): String {
        return if (SVSPkgVersionUtils.isSupportEventStreamWebapi) {
            getRecUrl()
        } else {
            getLegacyRecUrl()
        }
    }

    /**
     * Shows the same eleven fields that equals and hashCode compare.
     */
    override fun toString(): String = "BSCamEventPlayerConfig(" +
            "dsId=$dsId, " +
            "recordingID=$recordingId, " +
            "cameraId=$cameraId, " +
            "startDate=$startDate, " +
            "stopDate=$stopDate, " +
            "seekTimeDuration=$seekTimeDuration, " +
            "videoType=$videoType, " +
            "audioType=$audioType, " +
            "width=$width, " +
            "height=$height, " +
            "isG726LE=$isG726LE" +
            ")"

    /**
     * Hashes exactly the fields equals compares, which keeps the two consistent. frameCount,
     * mountId, archId and eventType are left out, so configs that differ only in those are equal.
     */
    override fun hashCode(): Int =
            Objects.hash(
                    dsId,
                    recordingId,
                    cameraId,
                    startDate,
                    stopDate,
                    seekTimeDuration,
                    videoType,
                    audioType,
                    width,
                    height,
                    isG726LE
            )

    /**
     * Date fields compare by their millisecond time.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BeeCamRecordingPlayerConfig) return false
        return dsId == other.dsId &&
                recordingId == other.recordingId &&
                cameraId == other.cameraId &&
                startDate == other.startDate &&
                stopDate == other.stopDate &&
                seekTimeDuration == other.seekTimeDuration &&
                videoType == other.videoType &&
                audioType == other.audioType &&
                width == other.width &&
                height == other.height &&
                isG726LE == other.isG726LE
    }

    /**
     * The direct branch calls Stream EventStream version 1 with the event fields as query
     * parameters. The redirect branch packs the same fields into JSON and passes them to the CMS
     * Redirect API together with dsId.
     */
    private fun getRecUrl(): String =
            if (!isRedirect) {
                Uri.Builder()
                        .scheme(protocol)
                        .encodedAuthority(address)
                        .appendPath("webapi")
                        .appendPath("entry.cgi")
                        .appendQueryParameter(
                                "api",
                                "SYNO.SurveillanceStation.Stream"
                        )
                        .appendQueryParameter(
                                "method",
                                "EventStream"
                        )
                        .appendQueryParameter(
                                "version",
                                "1"
                        )
                        .appendQueryParameter("recEvtType", eventType.toString())
                        .appendQueryParameter("mountId", mountId.toString())
                        .appendQueryParameter("eventId", recordingId.toString())
                        .appendQueryParameter("archId", archId.toString())
                        .build()
                        .toString()
            } else {
                // Unlike the query-string branch, version and the ids are JSON numbers here. Gson
                // output such as {"api":...,"version":1,...} is then percent-encoded as one webAPI
                // parameter.
                val webAPIObject = JsonObject()
                webAPIObject.addProperty("api", "SYNO.SurveillanceStation.Stream")
                webAPIObject.addProperty(
                        "method",
                        "EventStream"
                )
                webAPIObject.addProperty(
                        "version",
                        1
                )
                webAPIObject.addProperty("recEvtType", eventType)
                webAPIObject.addProperty("mountId", mountId)
                webAPIObject.addProperty("eventId", recordingId)
                webAPIObject.addProperty("archId", archId)
                Uri.Builder()
                        .scheme(protocol)
                        .encodedAuthority(address)
                        .appendPath("webapi")
                        .appendPath("entry.cgi")
                        .appendQueryParameter(
                                "api",
                                "SYNO.SurveillanceStation.CMS"
                        )
                        .appendQueryParameter(
                                "method",
                                "Redirect"
                        )
                        .appendQueryParameter(
                                "version",
                                "1"
                        )
                        .appendQueryParameter("isEventStream", "true")
                        .appendQueryParameter("dsId", mDsId.toString())
                        .appendQueryParameter("webAPI", Gson().toJson(webAPIObject))
                        .build()
                        .toString()
            }

    /**
     * All times are whole seconds. timestamp is the current clock, so two calls a second apart
     * give different URLs.
     */
    private fun getLegacyRecUrl(): String {
        val nowTimeInSecond = System.currentTimeMillis() / 1000
        val startTimeInSecond = startDate.time / 1000
        val stopTimeInSecond = stopDate.time / 1000
        // In the direct branch, encodedQuery first sets eventId as the whole query, and each
        // appendQueryParameter after it is joined with &.
        return if (!isRedirect) {
            // recorded player
            val builder = Uri.Builder()
                    .scheme(protocol)
                    .encodedAuthority(address)
                    .appendPath("webapi")
                    .appendPath("SurveillanceStation")
                    .appendPath("streaming.cgi")
                    .encodedQuery(
                            "eventId=$recordingId"
                    )
                    .appendQueryParameter(
                            "api",
                            "SYNO.SurveillanceStation.Streaming"
                    )
                    .appendQueryParameter(
                            "method",
                            "EventStream"
                    )
                    .appendQueryParameter(
                            "version",
                            "2"
                    )
                    .appendQueryParameter("mountId", mountId.toString())
                    .appendQueryParameter("framestart", "0")
                    .appendQueryParameter("timestamp", nowTimeInSecond.toString())
            // Only MJPEG adds a playback window and frame count. For example, a startDate of
            // 1,000,500 ms sends startTime=1000.
            if (videoType === CamDefine.VideoType.MJPEG) {
                builder.appendQueryParameter("isMjpegPlayer", "1")
                builder.appendQueryParameter("startTime", startTimeInSecond.toString())
                builder.appendQueryParameter("stopTime", stopTimeInSecond.toString())
                builder.appendQueryParameter("frameCount", frameCount.toString())
            }
            builder.build().toString()
        } else {
            // redirected player
            val webAPIObject = JsonObject()
            // The legacy JSON mixes types: version and eventId are numbers, while mountId,
            // framestart and timestamp are strings. This branch carries no MJPEG window
            // parameters.
            webAPIObject.addProperty(
                    "api",
                    "SYNO.SurveillanceStation.Streaming"
            )
            webAPIObject.addProperty(
                    "method",
                    "EventStream"
            )
            webAPIObject.addProperty(
                    "version",
                    2
            )
            webAPIObject.addProperty("eventId", recordingId)
            webAPIObject.addProperty("mountId", mountId.toString())
            webAPIObject.addProperty("framestart", "0")
            webAPIObject.addProperty("timestamp", nowTimeInSecond.toString())
            // The outer Redirect request keeps the streaming.cgi path but names the CMS API at
            // version 1.
            Uri.Builder()
                    .scheme(protocol)
                    .encodedAuthority(address)
                    .appendPath("webapi")
                    .appendPath("SurveillanceStation")
                    .appendPath("streaming.cgi")
                    .appendQueryParameter(
                            "api",
                            "SYNO.SurveillanceStation.CMS"
                    )
                    .appendQueryParameter(
                            "method",
                            "Redirect"
                    )
                    .appendQueryParameter(
                            "version",
                            "1"
                    )
                    .appendQueryParameter("isEventStream", "true")
                    .appendQueryParameter("dsId", mDsId.toString())
                    .appendQueryParameter("webAPI", Gson().toJson(webAPIObject))
                    .build()
                    .toString()
        }
    }

    /**
     * Always false, because this config only plays recordings.
     */
    override fun isLiveView(): Boolean = false
}
