/*
 * Describes a camera capability response whose JSON keys map onto Kotlin properties through Gson
 * `@SerializedName` where the spellings differ. The wrapper holds `data`, which holds a list of
 * capability records. Each record carries flat flags and defaults plus per-stream capability
 * lists. The three lookup methods at the end of `CamCapVo` pick a stream by `streamNo`, then an
 * entry whose `vt` string equals `videoType.value`, and reshape it into a resolution-keyed map or
 * a sorted list.
 */
package com.zalvono.svslib.core.vos.cam

import com.google.gson.annotations.SerializedName
import com.zalvono.svslib.core.define.CamDefine
import com.zalvono.svslib.core.vos.BasicVo

/**
 * Response wrapper on top of `BasicVo`; its only own property is the capability payload in `data`.
 */
class SVSCamCapVo(
    val data: CamCapsVo
) : BasicVo() {

    /**
     * Declared `inner`, so every instance belongs to an enclosing `SVSCamCapVo`; `camCap` holds
     * the capability records as a plain list.
     */
    inner class CamCapsVo(val camCap: List<CamCapVo>)

    class CamCapVo(
        @SerializedName("ADCap") val adCap: Long,
        @SerializedName("ActTime") val actTime: Long,
        @SerializedName("AudioCHList") val audioCHList: List<AudioCHList>,
        @SerializedName("AudioList") val audioList: Long,
        @SerializedName("ChanlList") val channelList: List<ChannelList>,
        @SerializedName("DINum") val diNum: Long,
        @SerializedName("DONum") val doNum: Long,
        @SerializedName("FirmwareList") val firmwareList: List<Any>,
        @SerializedName("MDCap") val mdCap: Long,
        @SerializedName("MDList") val mdList: List<MDList>,
        @SerializedName("MDModeList") val mdModeList: List<Long>,
        @SerializedName("PDCap") val pdCap: Long,
        @SerializedName("PDDepend") val pdDepend: Long,
        @SerializedName("SRTPSupportCap") val srtpSupportCap: Long,
        @SerializedName("TDCap") val tdCap: Long,
        @SerializedName("VideoModeList") val videoModeList: List<Any>,
        val acsDurationCap: Boolean,
        val appCap: List<AppCap>,
        val appDetType: Long,
        val application: Boolean,
        val audioCap: Boolean,
        val autoFocus: Boolean,
        val bitrateCtrlIndCap: Long,
        val blG726LE: Boolean,
        val camAPI: String,
        val camMountTypeList: List<Long>,
        val camParamCap: Boolean,
        @SerializedName("cntChanl") val cntChannel: Long,
        val codecOptimizationCap: List<Any>,
        val defAudio: Long,
        @SerializedName("defChanl") val defChannel: String,
        val defCodecOptimization: String,
        val defEdgeStgClipLen: Long,
        val defEdgeStgPostRec: Long,
        val defEdgeStgPreRec: Long,
        val defEdgeStgTrigModeList: List<Long>,
        val defExpCtrl: String,
        val defExpMode: String,
        val defExtraDataSrc: Long,
        val defFovList: List<DefFovListVo>,
        val defFrameTimeCorrection: Long,
        val defLiveStreamNoList: List<DefLiveStreamNoListVo>,
        val defMobileStreamNoList: List<DefLiveStreamNoListVo>,
        val defNamePrefixDI: String,
        val defNamePrefixDO: String,
        val defOSDFormat: String,
        val defOSDPosition: String,
        val defPass: String,
        val defPort: String,
        val defRecStreamNoList: List<DefLiveStreamNoListVo>,
        @SerializedName("defRtspKeepAlive") val defRTSPKeepAlive: Long,
        @SerializedName("defRtspProtocol") val defRTSPProtocol: Long,
        val defTvStd: Long,
        val defUser: String,
        val defVideoMode: String,
        val deviceType: Long,
        val doorbellNum: Long,
        val edgeStgCheckSpace: Boolean,
        val edgeStgClipLenList: List<List<Long>>,
        val edgeStgFormat: Boolean,
        val edgeStgPostRecList: List<Any>,
        val edgeStgPreRecList: List<Any>,
        val edgeStgResumeRetrieve: Boolean,
        val edgeStgScheduleRetrieve: Boolean,
        val edgeStgSetDay: Boolean,
        val edgeStgSetTime: Boolean,
        val edgeStgTrigModeList: List<List<Long>>,
        val edgeStgTrigTimeInc: Long,
        val edgeStgVideoTypeList: List<Long>,
        val exposureCtrlList: List<ExposureCtrlList>,
        val exposureModeList: List<ExposureModeList>,
        val flipCap: Boolean,
        val forceRestartTime: Long,
        val forceSyncTimeCap: Boolean,
        val fovList: List<Any>,
        val fpsIndCap: Long,
        @SerializedName("hasDynamicFps") val hasDynamicFPS: Boolean,
        val hasDynamicGop: Boolean,
        val hasEdgeStg: Boolean,
        @SerializedName("hasHttps") val hasHTTPS: Boolean,
        val hasMobileStream: Boolean,
        val hasTvStd: Boolean,
        val id: String,
        val informationHint: String,
        val intercomCap: Long,
        val isONVIF: Boolean,
        val isRemovableLens: Boolean,
        val keyFrameList: KeyFrameList,
        val keyFrameRangeMax: Long,
        val keyFrameRangeMin: Long,
        val keyFrameType: Long,
        val ledCap: Boolean,
        val mirrorCap: Boolean,
        val multiDI: Boolean,
        val ntpCap: Boolean,
        val ntpServerList: List<NTPServerList>,
        val osdCap: Boolean,
        val osdFormatList: List<OsdFormatList>,
        val osdPositionList: List<OsdPositionList>,
        val ptzCapMap: PtzCapMap,
        val qualIndCap: Long,
        val relayPortList: List<Any>,
        val resIndCap: Long,
        val rotationList: List<RotationList>,
        val rtspProtocolCap: Long,
        val singleStream: Boolean,
        val speedDryCap: Boolean,
        val stmCapList: List<StmCapList>,
        val stmFisheyeType: Long,
        val streamCnt: Long,
        val videoCap: Long,
        val videoCapList: List<VideoCapList>,
        val wiperCap: Boolean
    ) {

        // Default frame rate per resolution, grouped under one video-type string `vt`.
        data class DefFP(val resoIdx: List<DefFPResoIdx>, val vt: String)

        data class DefFPResoIdx(val defFPS: String, val reso: String)

        // One capability index paired with its support value, kept as the raw string from the
        // response.
        data class AppCap(val idx: Long, val supported: String)

        data class AudioCHList(val chanAud: String)

        data class ChannelList(val channel: String)

        // Unlike most of the nested types, this one and `DefLiveStreamNoListVo` type `vt` as
        // `CamDefine.VideoType` rather than a raw string. The lookup methods below never read
        // these two types; they compare string `vt` fields against `videoType.value`.
        data class DefFovListVo(val value: String, val vt: CamDefine.VideoType)

        // Shared shape for several per-video-type default lists: the live, mobile and recording
        // stream numbers, and also the bitrate-control defaults inside `StmCapList`.
        data class DefLiveStreamNoListVo(val value: Long, val vt: CamDefine.VideoType)

        @Suppress("unused")
        data class DefReso(val defReso: String, val vt: String)

        // Default constant bitrate per resolution for one video type.
        data class DefCbrBitrateList(val resoIdx: List<DefCbrBitrateListResoIdx>, val vt: String)

        data class DefCbrBitrateListResoIdx(val defCbr: Long, val reso: String)

        @Suppress("unused")
        data class DefAvgBitrateList(val resoIdx: List<DefAvgBitrateListResoIdx>, val vt: String)

        @Suppress("unused")
        data class DefAvgBitrateListResoIdx(val defAvgBit: Long, val reso: String)

        @Suppress("unused")
        data class CbrRangeListVo(val list: List<CbrRange>, val vt: String)

        // A bitrate range that applies to each resolution named in `resoList`. When `resoList` is
        // empty, `toCbrRangeMapByResolution` applies it to every resolution of the video type.
        // `fpsRange` is not read by the methods shown.
        data class CbrRange(
            val fpsRange: List<String>,
            val rangeList: List<Int>,
            val resoList: List<String>
        )

        data class ExposureCtrlList(val exposureCtrl: String)

        data class ExposureModeList(val exposureMode: String)

        @Suppress("unused")
        data class FPSIdx(val fps: Int)

        @Suppress("unused")
        data class FPSList(val resoIdx: List<FPSListResoIdx>, val vt: String)

        @Suppress("unused")
        data class FPSListResoIdx(val fpsIdx: List<FPSIdx>, val reso: String)

        // Key-frame interval settings: a flag, min/max bounds, and nested string rows.
        data class KeyFrameList(
            val blKeyFrameList: Boolean,
            val keyFrameMax: Long,
            val keyFrameMin: Long,
            val list: List<List<String>>
        )

        @Suppress("unused")
        data class MDList(val mdParam: String)

        @Suppress("unused")
        data class NTPServerList(val ntpServer: String)

        data class OsdFormatList(val osdFormat: String)

        data class OsdPositionList(val osdPosition: String)

        @Suppress("unused")
        data class PtzCapMap(val basic: Long, val stream: List<Any>)

        @Suppress("unused")
        data class QualList(val qual: String)

        // Resolutions available for one video type. `toCbrRangeMapByResolution` uses it as the
        // fallback set when a `CbrRange` lists no resolutions.
        data class ResoList(val resoIdx: List<ResoListResoIdx>, val vt: String)

        @Suppress("unused")
        data class ResoListResoIdx(val reso: String)

        @Suppress("unused")
        data class RotationList(val rotation: String)

        @Suppress("unused")
        data class VbrQualListVo(val list: List<Int>, val vt: String)

        // All three rule lists share the `RuleCbrInfoListVo` shape, each tagged with a stream
        // number and video type.
        data class RuleInfoList(
            val ruleCbrInfoList: List<RuleCbrInfoListVo>,
            @SerializedName("ruleFpsInfoList") val ruleFPSInfoList: List<RuleCbrInfoListVo>,
            val ruleResoInfoList: List<RuleCbrInfoListVo>
        )

        // `list` is untyped (`List<Any>`), so any consumer must cast its elements.
        data class RuleCbrInfoListVo(val list: List<Any>, val streamNo: Long, val vt: String)

        // Capabilities of a single stream, identified by `streamNo`. The lookup methods use
        // `find`, so if two entries share a `streamNo`, only the first is ever consulted.
        @Suppress("unused")
        data class StmCapList(
            @SerializedName("FPSList") val fpsList: List<FPSList>,
            @SerializedName("QualList") val qualList: List<QualList>,
            @SerializedName("ResoList") val resoList: List<ResoList>,
            val cbrRangeList: List<CbrRangeListVo>,
            val channel: String,
            val defAvgBitrateList: List<DefAvgBitrateList>,
            val defBitrateCtrlList: List<DefLiveStreamNoListVo>,
            val defCbrBitrateList: List<DefCbrBitrateList>,
            val defFPS: List<DefFP>,
            val defReso: List<DefReso>,
            val defSmartBitrateCtrlList: List<DefLiveStreamNoListVo>,
            val defVbrQualList: List<DefFovListVo>,
            val fov: String,
            val ruleInfoList: RuleInfoList,
            val streamNo: Int,
            val tvStandard: Long,
            val vbrQualList: List<VbrQualListVo>,
            val videoMode: String
        )

        // Stream-type strings supported for one video type.
        data class VideoCapList(val stList: List<String>, val vt: String)

        // Returns null when no stream matches `stmNum` or no FPS entry matches the video type.
        // Otherwise it maps each resolution to its frame rates in response order. Example: resoIdx
        // [{reso "1080p", fpsIdx [30, 15]}] gives {"1080p": [30, 15]}. `associateBy` keeps the
        // last entry when a resolution repeats.
        fun toFpsListMapByResolution(stmNum: Int, videoType: CamDefine.VideoType): Map<String, List<Int>>? {
            // Picks the first stream whose number equals `stmNum`.
            val stmCapVo = this.stmCapList.find { it.streamNo == stmNum }

            return stmCapVo
                ?.fpsList
                ?.find { it.vt == videoType.value }
                ?.resoIdx
                ?.associateBy(FPSListResoIdx::reso)
                ?.mapValues { (_, fpsIdxList) ->
                    fpsIdxList
                        .fpsIdx
                        .map { fpsIdx ->
                            fpsIdx.fps
                        }
                }
        }

        // Never returns null: a missing stream or video type yields an empty map. Ranges are
        // written in list order and later ones overwrite earlier ones for the same resolution.
        // Example: [{resoList ["1080p"], range [512, 8192]}, {resoList [], range [256, 4096]}]
        // with resolutions 1080p and 720p ends as both → [256, 4096].
        fun toCbrRangeMapByResolution(stmNum: Int, videoType: CamDefine.VideoType): Map<String, List<Int>> {
            val setMap: MutableMap<String, List<Int>> = mutableMapOf()

            this.stmCapList.find { it.streamNo == stmNum }
                ?.let {
                    // Inside the else branch, `it` still names the stream entry from the outer
                    // `let`, because the inner lambdas use named parameters. Renaming those
                    // parameters to `it` would change what `it.resoList` refers to.
                    it.cbrRangeList
                        .find { it.vt == videoType.value }
                        ?.let { cbrRangeListVo ->
                            cbrRangeListVo
                                .list
                                .forEach { cbrRange ->
                                    if (cbrRange.resoList.isNotEmpty()) {
                                        // Every resolution listed shares the same `rangeList`
                                        // instance as its value.
                                        cbrRange.resoList.forEach { reso ->
                                            setMap[reso] = cbrRange.rangeList
                                        }
                                    } else {
                                        // No explicit resolutions: the range applies to every resolution of this video type
                                        it.resoList
                                            .find { resoList -> resoList.vt == videoType.value }
                                            ?.let { resoList ->
                                                resoList
                                                    .resoIdx
                                                    .forEach { resoIdx ->
                                                        setMap[resoIdx.reso] = cbrRange.rangeList
                                                    }
                                            }
                                    }
                                }
                        }
                }

            return setMap
        }

        // Returns null when the stream or the video-type entry is missing. Otherwise it returns
        // the VBR quality levels in ascending order.
        fun toVbrQualityList(
            stmNum: Int,
            videoType: CamDefine.VideoType,
        ): List<Int>? {
            // `sortedBy` builds a new list, so the deserialized list keeps its original order.
            // Example: [80, 20, 50] returns [20, 50, 80].
            return this.stmCapList
                .find { it.streamNo == stmNum }
                ?.vbrQualList
                ?.find { it.vt == videoType.value }
                ?.list
                ?.sortedBy { it }
        }
    }
}
