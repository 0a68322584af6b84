/*
 * Models a camera-list response: a wrapper with counters and a timestamp, and per-camera records
 * with nested detail, stream, app, capability and additional-setting records. Nullable raw fields
 * mapped by serialized names are read through getters that substitute empty strings, empty arrays
 * or fixed numbers. Derived values are recomputed on each read: the comma-separated profile
 * setting list is indexed by ProfileSettingType ordinals to pick recording types, profile numbers
 * and stream entries, and the privacy region text is parsed into points. merge appends another
 * response's cameras, and camera equality and hashing use only id.
 */
package com.zalvono.svslib.core.vos.cam

import android.graphics.PointF
import com.google.gson.annotations.SerializedName
import com.zalvono.svslib.core.define.CamDefine
import com.zalvono.svslib.core.model.AbsCamModel
import com.zalvono.svslib.core.util.SVSPkgVersionUtils
import com.zalvono.svslib.core.vos.BasicVo

/**
 * The data reference is fixed at construction, but the camera array inside it can be replaced,
 * which is how merge grows the list.
 */
class SVSCamListVo(val data: SVSCamsVo) : BasicVo() {
    /**
     * Appends the other response's cameras after this one's and leaves the other response
     * unchanged. Counters such as total, keyTotalCnt and keyUsedCnt and the timestamp are not
     * combined, so they keep this response's values. Cameras sharing an id are kept twice; nothing
     * here removes duplicates even though SVSCamVo equality is by id.
     */
    fun merge(vo: SVSCamListVo) {
        // Array plus builds a new array in order, e.g. 3 cameras plus 2 gives 5, then stores it
        // through the cameras setter. A null backing array on either side reads as empty, so
        // merging into a null list simply takes the other's cameras.
        data.cameras += vo.data.cameras
    }

    /**
     * Holds the camera array together with counters and a timestamp; being an inner class, each
     * instance is created with a reference to its SVSCamListVo.
     */
    inner class SVSCamsVo(
        @SerializedName("cameras")
        var _cameras: Array<SVSCamVo>? = arrayOf(),
        val keyTotalCnt: Int,
        val keyUsedCnt: Int,
        @SerializedName("timestamp")
        private val _timestamp: String?,
        val total: Int
    ) {
        /**
         * Reading never yields null (an empty array stands in for a missing list), and writing
         * replaces the backing array that the serialized name maps to.
         */
        var cameras: Array<SVSCamVo>
            get() = _cameras ?: arrayOf()
            set(value) { _cameras = value }
        /**
         * A missing timestamp reads as an empty string, so callers cannot tell it apart from an
         * empty value that was sent.
         */
        val timestamp get() = _timestamp ?: ""

        /**
         * Fields with a leading underscore are nullable raw values, and most have a matching
         * getter below that returns a non-null fallback. recStatus, status and enablePrivacyMask
         * are private and are only read through the derived properties that interpret them.
         */
        inner class SVSCamVo(
            val ADCap: Int,
            val ADDetSrc: Int,
            val additional: SVSCamAdditionalVo?,
            @SerializedName("AppList")
            private val _AppList: Array<AppVo>? = arrayOf(),
            val DINum: Int,
            val DONum: Int,
            val MDCap: Int,
            val MDDetSrc: Int,
            @SerializedName("MDModeList")
            private val _MDModeList: Array<Int?>? = arrayOf(),
            val PDCap: Int,
            val PDDepend: Int,
            val PDDetSrc: Int,
            val TDCap: Int,
            val TDDetSrc: Int,
            val advLiveMinDuration: Int,
            val advLiveProfile: Int,
            val advLiveTrigAuto: Boolean,
            @SerializedName("advLiveTrigEvt")
            private val _advLiveTrigEvt: String?,
            val advLiveTrigSingle: Boolean,
            val analyticsType: Int,
            val application: Boolean,
            val audioCap: Boolean,
            val audioOut: Boolean,
            val audioType: Int,
            val autoFocus: Boolean,
            val autoPan: Int,
            val autoPanInitPos: Int,
            val autoPanPreSleepTime: Int,
            val auto_restart_interval: Int,
            val blAudioDisableRec: Boolean,
            val blAudioDenoiseEnabled: Boolean,
            val blAudioPriv: Boolean,
            val blDayLightSavingEnabled: Boolean,
            val blDisableRec: Boolean,
            val blEnableExtDI: Boolean,
            val blEnableLiveBuffering: Boolean,
            val blG726LE: Boolean,
            val blLiveviewPriv: Boolean,
            val blPresetSpeed: Boolean,
            val blPtzShowIcon: Boolean,
            val blReceivePocZero: Boolean,
            val blThirdStream: Boolean,
            val calling_notify_ado_src_id: Int,
            val calling_notify_duration: Int,
            @SerializedName("camFov")
            private val _camFov: String?,
            val camIdOnRecServer: Int,
            val detailInfo: DetailInfoVo?,
            val camMobileLiveMode: Int,
            val camMountType: Int,
            @SerializedName("camPath")
            private val _camPath: String?,
            @SerializedName("camRecShare")
            private val _camRecShare: String?,
            val camRecShareMountType: Int,
            @SerializedName("camRecSharePath")
            private val _camRecSharePath: String?,
            val camRecStorageStatus: Int,
            @SerializedName("camRecVolume")
            private val _camRecVolume: String?,
            val camRotOption: Int,
            val camStatus: Int,
            @SerializedName("camVideoType")
            private val _camVideoType: String?,
            @SerializedName("channel_id")
            private val _channel_id: String?,
            val daybegin: Int,
            val daybeginMinute: Int,
            val dayend: Int,
            val dayendMinute: Int,
            val dayToNightThreshold: Double,
            val defLiveProfile: Int,
            val deleted: Boolean,
            val deviceType: Int,
            val doorbellNum: Int,
            val door_lock: Int,
            @SerializedName("dsIp")
            private val _dsIp: String?,
            val dsPort: Int,
            val enableAdvLive: Boolean,
            val enableAutoLiveProfile: Boolean,
            val enableMulticast: Boolean,
            val enableMulticastMobile: Boolean,
            val enablePtzControl: Boolean,
            val enable_calling_notify: Boolean,
            val enabled: Boolean,
            val exposure_control: Int,
            val exposure_mode: Int,
            val extDIDev: Int,
            val extDIPorts: Int,
            @SerializedName("firmware")
            private val _firmware: String?,
            @SerializedName("camCurrentFirmware")
            private val _camCurrentFirmware: String?,
            @SerializedName("fisheyeDispMode")
            private val _fisheyeDispMode: String?,
            @SerializedName("folder")
            private val _folder: String?,
            val forceEnableMulticast: Boolean,
            val forceMjpeg: Boolean,
            val fps: Int,
            val hasCamParam: Boolean,
            val hasEdgeStg: Boolean,
            @SerializedName("host")
            private val _host: String?,
            val id: Int,
            val isStatusUnrecognized: Boolean,
            val is_rotated_by_date: Boolean,
            val is_rotated_by_space: Boolean,
            @SerializedName("last_restart_time")
            private val _last_restart_time: String?,
            @SerializedName("last_sync_time")
            private val _last_sync_time: String?,
            val ledCap: Boolean,
            val liveBufferingSec: Int,
            @SerializedName("mac")
            val _mac: String?,
            @SerializedName("model")
            private val _model: String?,
            val multiDI: Boolean,
            val multicastAudioPort: Int,
            val multicastAudioPortMobile: Int,
            @SerializedName("multicastGrpAddr")
            private val _multicastGrpAddr: String?,
            @SerializedName("multicastGrpAddrMobile")
            private val _multicastGrpAddrMobile: String?,
            val multicastVideoPort: Int,
            val multicastVideoPortMobile: Int,
            val mute: Boolean,
            val nightToDayThreshold: Double,
            @SerializedName("name")
            private val _name: String?,
            val objTrack: Boolean,
            val osd_format: Int,
            val osd_position: Int,
            val osd_status: Boolean,
            val osdColor: Int,
            val osdDateFormat: Int,
            @SerializedName("osdText")
            private val _osdText: String?,
            val osdTimeFormat: Int,
            val ownerDsId: Int,
            val pairedSpeakerEnabled: Boolean,
            val pairedSpeakerId: Int,
            val param_chklist: Int,
            val period_sync_time_hour: Int,
            val port: Int,
            val presetNum: Int,
            @SerializedName("privilege")
            val _privilege: Int? = null,
            @SerializedName("profileSettingList")
            private val _profileSettingList: String?,
            val ptSpeed: Int,
            val ptzCap: Int,
            val ptzContinuous: Int,
            val ptzDirection: Int,
            val ptzHomeType: Int,
            val ptzSpeedConfig: Int,
            val ptzSpeedKeepOrigin: Boolean,
            @SerializedName("quality")
            private val _quality: String?,
            val recBitrateCtrl: Int,
            val recCbrBitrate: Int,
            /** use [getRecStatus] instead  */
            private val recStatus: Int,
            @SerializedName("relayPortList")
            private val _relayPortList: Array<Int?>? = arrayOf(),
            val resolution: String?,
            val restart_day: Int,
            val rotation_by_date: Int,
            @SerializedName("rotation_by_space")
            private val _rotation_by_space: String?,
            val rotation_option: Int,
            val rtspPathTimeout: Int,
            @SerializedName("serialNumber")
            val _serialNumber: String?,
            val setDICap: Boolean,
            val setDOCap: Boolean,
            val singleStream: Boolean,
            @SerializedName("snapshot_path")
            private val _snapshot_path: String?,
            val speedDryCap: Boolean,
            /** use [legacyCamStatus] instead  */
            private val status: Int,
            val status_flags: Int,
            val stmFisheyeType: Int,
            @SerializedName("stm_info")
            private val _stmInfo: Array<StreamInfoVo>? = arrayOf(),
            @SerializedName("time_server")
            private val _time_server: String?,
            val tvStandard: Int,
            val type: Int,
            @SerializedName("uiStmNoList")
            private val _uiStmNoList: String?,
            val update_time: Int,
            @SerializedName("vendor")
            private val _vendor: String?,
            @SerializedName("videoCapList")
            private val _videoCapList: Array<VideoCapVo>? = arrayOf(),
            @SerializedName("videoMode")
            private val _videoMode: String?,
            val video_flip: Boolean,
            val video_mirror: Boolean,
            val video_rotation: Int,
            val volume: Int,
            @SerializedName("volume_space")
            private val _volume_space: String?,
            val wiperCap: Boolean,
            val zoomSpeed: Int,
            /** use [isPrivacyMaskEnabledCompact] instead  */
            private val enablePrivacyMask: Boolean,
            private val privacyMaskEnabled: Boolean?,
            @SerializedName("privacyRegion")
            private val _privacyRegion: String?,
            @SerializedName("privacyMaskSrc")
            private val _privacyMaskSrc: Int?,
            val connectionOverSSL: Boolean,
            val brightness: Int,
            val contrast: Int,
            val saturation: Int,
            val sharpness: Int,
            val denoiseLevel: Int,
            val blHDREnabled: Boolean,
            val shutterGainMax: Int,
            val shutterGainMin: Int,
            val shutterMax: Int,
            val shutterMin: Int,
            val whiteBalanceMode: Int,
            val whiteBalanceBlue: Int,
            val whiteBalanceRed: Int,
            @SerializedName("wifiSSID")
            private val _wifiSSID: String?,
            val autoUpgradeEnabled: Boolean
        ) {
            // Each getter from here on is evaluated on every read and turns a null raw field into
            // an empty string or empty array, so callers need no null checks but cannot
            // distinguish a missing value from an empty one.
            val advLiveTrigEvt get() = _advLiveTrigEvt ?: ""
            val camFov get() = _camFov ?: ""
            val camPath get() = _camPath ?: ""
            val camRecShare get() = _camRecShare ?: ""
            val camRecSharePath get() = _camRecSharePath ?: ""
            val camRecVolume get() = _camRecVolume ?: ""
            val camVideoType get() = _camVideoType ?: ""
            val channel_id get() = _channel_id ?: ""
            val dsIp get() = _dsIp ?: ""
            val firmware get() = _firmware ?: ""
            val camCurrentFirmware get() = _camCurrentFirmware ?: ""
            val fisheyeDispMode get() = _fisheyeDispMode ?: ""
            val folder get() = _folder ?: ""
            val host get() = _host ?: ""
            val last_restart_time get() = _last_restart_time ?: ""
            val last_sync_time get() = _last_sync_time ?: ""
            // _mac, _serialNumber and _privilege are public as well, so code that needs to see the
            // raw null can still read them instead of these fallbacks.
            val mac get() = _mac ?: ""
            val model get() = _model ?: ""
            val multicastGrpAddr get() = _multicastGrpAddr ?: ""
            val multicastGrpAddrMobile get() = _multicastGrpAddrMobile ?: ""
            val name get() = _name ?: ""
            val osdText get() = _osdText ?: ""
            // A missing privilege reads as 0xff (255), not 0, so absence is never reported as a
            // zero value.
            val privilege get() = _privilege ?: 0xff
            val profileSettingList get() = _profileSettingList ?: ""
            val quality get() = _quality ?: ""
            // Null becomes "0" and so 0; "30" gives 30; a non-numeric value such as "5GB" also
            // gives 0 through toIntOrNull instead of throwing.
            val rotation_by_space get() = (_rotation_by_space ?: "0").toIntOrNull() ?: 0
            val serialNumber get() = _serialNumber ?: ""
            // Uses privacyMaskEnabled whenever it is present and falls back to enablePrivacyMask
            // only when it is null, so a false in privacyMaskEnabled wins over a true in
            // enablePrivacyMask.
            val isPrivacyMaskEnabledCompact get() = privacyMaskEnabled ?: enablePrivacyMask
            val snapshot_path get() = _snapshot_path ?: ""
            // This is the array that getMultipleStreamInfo indexes by profile number.
            val stmInfo get() = _stmInfo ?: arrayOf()
            val time_server get() = _time_server ?: ""
            val uiStmNoList get() = _uiStmNoList ?: ""
            val vendor get() = _vendor ?: ""
            val videoMode get() = _videoMode ?: ""
            val volume_space get() = _volume_space ?: ""
            // MDModeList and relayPortList keep nullable Int elements, so only the arrays
            // themselves are replaced when missing; individual entries may still be null.
            val appList get() = _AppList ?: arrayOf()
            val MDModeList get() = _MDModeList ?: arrayOf()
            val relayPortList get() = _relayPortList ?: arrayOf()
            val videoCapList get() = _videoCapList ?: arrayOf()
            val wifiSSID get() = _wifiSSID ?: ""

            // Interprets the private raw recStatus through the CamDefine.CamRecStatus lookup; what
            // comes back for a given int is decided entirely by that lookup.
            fun getRecStatus() = CamDefine.CamRecStatus[recStatus]

            // legacyCamStatus and camStatus_2 both interpret raw ints through CamDefine lookups,
            // from the private status field and the public camStatus field respectively.
            val legacyCamStatus
                get() = CamDefine.LegacyCamStatus[status]
            val camStatus_2
                get() = CamDefine.CamStatus[camStatus]

            // Splits profileSettingList on commas, drops trailing empty entries, takes the entry
            // at the LIVE_MOBILE ordinal, parses it and uses it as an index into
            // CamProfile.values(). For example, "0,2,1" with LIVE_MOBILE at ordinal 1 gives "2"
            // and so the CamProfile at ordinal 2. No length or range check is made here, so the
            // list must hold a numeric entry at that position that is a valid CamProfile ordinal,
            // otherwise the lookup throws.
            val mobileProfileType: CamDefine.CamProfile
                get() = CamDefine.CamProfile.values()[profileSettingList.split(",").dropLastWhile { it.isEmpty() }
                    .toTypedArray()[CamDefine.ProfileSettingType.LIVE_MOBILE.ordinal].toInt()]

            // The edge, continuous and custom-1 properties each read one position of the profile
            // setting list through getRecordingType, chosen by the ProfileSettingType ordinal.
            val edgeRecordingType: CamDefine.RecordingType
                get() = getRecordingType(CamDefine.ProfileSettingType.EDGE)

            val continueRecordingType: CamDefine.RecordingType
                get() = getRecordingType(CamDefine.ProfileSettingType.SCHE_CONT)

            val custom1RecordingType: CamDefine.RecordingType
                get() = getRecordingType(CamDefine.ProfileSettingType.SCHE_CUSTOM_1)

            // Returns BALANCE only when the entry at the type's ordinal is exactly "1"; any other
            // text, including "0", "2" or " 1", gives HIGH. Example: "0,1,0" gives BALANCE for
            // ordinal 1 and HIGH for ordinal 2. The index is not bounds-checked, so the list needs
            // at least ordinal+1 entries or the read throws.
            private fun getRecordingType(type: CamDefine.ProfileSettingType): CamDefine.RecordingType {
                // dropLastWhile removes only trailing empties: "1,0,," becomes ["1","0"] and ""
                // becomes an empty array, while a middle gap as in "1,,0" keeps its empty entry
                // and so shifts nothing.
                val temp =
                    profileSettingList.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                return if (temp[type.ordinal] == "1") {
                    CamDefine.RecordingType.CAM_PROFILE_TYPE_BALANCE
                } else {
                    CamDefine.RecordingType.CAM_PROFILE_TYPE_HIGH
                }
            }

            // Returns the profile number stored for the given setting type, or 0 when multiple
            // streams are not supported or the list is too short. Example: "0,2" gives 2 for
            // ordinal 1 and 0 for ordinal 3. An entry that exists but is not numeric makes toInt
            // throw.
            fun getProfileType(settingType: CamDefine.ProfileSettingType): Int {
                if (!SVSPkgVersionUtils.isSupportMultipleStream) {
                    return 0
                }
                // Splitting on the regex "," matches the same single comma as the plain string
                // split used by the other readers, so all of them see the same entries.
                val temp = profileSettingList.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                // An ordinal equal to the size is already past the end, hence <=; a list of size 2
                // covers ordinals 0 and 1 only.
                return if (temp.size <= settingType.ordinal) {
                    0
                } else temp[settingType.ordinal].toInt()
            }

            // Chains getProfileType into stmInfo: the profile number chosen for the setting type
            // becomes the index of the stream entry. Example: profile list "0,1" and setting
            // ordinal 1 give profile 1, so stmInfo[1] is returned when stmInfo has at least two
            // entries, and null otherwise.
            fun getMultipleStreamInfo(profileSettingType: CamDefine.ProfileSettingType): StreamInfoVo? {
                // Checked here as well so an unsupported package yields null rather than
                // stmInfo[0], which the 0 returned by getProfileType would otherwise select.
                if (!SVSPkgVersionUtils.isSupportMultipleStream) {
                    return null
                }
                val profileType = getProfileType(profileSettingType)
                return if (stmInfo.size <= profileType) {
                    null
                } else stmInfo[profileType]
            }

            // Regions are separated by ';', each point is 8 digits: 4 for x and 4 for y, scaled by 10000
            val privacyMask: List<AbsCamModel.PrivacyMaskRegion>
                get() {
                    // Null region data falls through to the empty list at the end, and an empty
                    // string returns an empty list directly, so neither produces a region.
                    _privacyRegion?.let { rawData ->
                        return if (rawData.isEmpty())
                            listOf()
                        else rawData.split(";").map {
                            // Each ';'-separated part becomes one region whose text is cut into
                            // 8-character chunks. A part that is empty, such as the one after a
                            // trailing ';' or between ";;", still yields a region, just with no
                            // points.
                            AbsCamModel.PrivacyMaskRegion(
                                it.chunked(8).mapNotNull {
                                    // A trailing chunk shorter than 8 characters is dropped by
                                    // mapNotNull instead of failing, e.g. "2500500012" yields one
                                    // point and ignores "12".
                                    if (it.length == 8) {
                                        // Example: chunk "25005000" splits into "2500" and "5000",
                                        // giving PointF(0.25, 0.5). A chunk that is not numeric
                                        // makes toFloat throw, so the whole property fails for
                                        // that input.
                                        val (x, y) = it.chunked(4).map { it.toFloat() / 10000.0f }
                                        PointF(x, y)
                                    } else {
                                        null
                                    }
                                }
                            )
                        }
                    }
                    return listOf()
                }

            // Null when no raw source was sent; otherwise the raw int is interpreted through the
            // CamDefine.PrivacyMaskSource lookup.
            val privacyMaskSource: CamDefine.PrivacyMaskSource?
                get() =
                    _privacyMaskSrc?.let { CamDefine.PrivacyMaskSource[it] }

            // Two camera records are equal when they have the same runtime class and the same id;
            // every other field is ignored, so a refreshed record with changed settings equals the
            // old one.
            override fun equals(other: Any?): Boolean {
                if (this === other)
                    return true
                // When other is null, other?.javaClass is null and differs from this class, so
                // null returns false here and the cast below cannot fail.
                if (javaClass != other?.javaClass)
                    return false
                val that = other as SVSCamVo
                return id == that.id
            }

            // Returning id keeps hashCode consistent with the id-only equals, so records with the
            // same id land in the same hash bucket in sets and maps.
            override fun hashCode(): Int {
                return id
            }

            // Detail block for a camera; its string fields read as "" when missing, and two
            // frame-rate fields arrive as text and are parsed on read.
            inner class DetailInfoVo(
                val camLiveMode: Int,
                val camLiveAvgBitrate: Int,
                val camLiveBitrateCtrl: Int,
                val camLiveCbrBitrate: Int,
                @SerializedName("camLiveFps")
                private val _camLiveFps: String?,
                @SerializedName("camLiveQuality")
                private val _camLiveQuality: String?,
                @SerializedName("camLiveResolution")
                private val _camLiveResolution: String?,
                val camLiveSmartBitrateCtrl: Int,
                val camLiveStreamNo: Int,
                val camMobileAvgBitrate: Int,
                val camMobileBitrateCtrl: Int,
                val camMobileCbrBitrate: Int,
                @SerializedName("camMobileFps")
                private val _camMobileFps: String?,
                @SerializedName("camMobileQuality")
                private val _camMobileQuality: String?,
                @SerializedName("camMobileResolution")
                private val _camMobileResolution: String?,
                val camMobileSmartBitrateCtrl: Int,
                val camMobileStreamNo: Int,
                @SerializedName("camQuality")
                private val _camQuality: String?,
                val camRecAvgBitrate: Int,
                val camRecBitrateCtrl: Int,
                val camRecCbrBitrate: Int,
                val camRecSmartBitrateCtrl: Int,
                val camRecStreamNo: Int,
                val camPreRecTime: Int,
                val camPostRecTime: Int,
                @SerializedName("camUserName")
                private val _camUserName: String?,
                @SerializedName("camPassword")
                private val _camPassword: String?,
                val customizedHttpPort: Int,
                val customizedHttpPortEnabled: Boolean,
                val customizedHttpsPort: Int,
                val customizedHttpsPortEnabled: Boolean,
                val customizedMediaPort: Int,
                val customizedMediaPortEnabled: Boolean,
                val camApplyCodecOptimization: Boolean,
                @SerializedName("camCodecOptimization")
                private val _camCodecOptimization: String?,
                val camSchedule: List<List<Int>>
            ) {
                val camLiveQuality get() = _camLiveQuality ?: ""
                val camLiveResolution get() = _camLiveResolution ?: ""
                val camMobileQuality get() = _camMobileQuality ?: ""
                val camMobileResolution get() = _camMobileResolution ?: ""
                val camQuality get() = _camQuality ?: ""
                val camUserName get() = _camUserName ?: ""
                val camPassword get() = _camPassword ?: ""
                // Frame rates arrive as text: "15" gives 15, while null or a non-numeric value
                // such as "" gives 0.
                val camLiveFps get() = _camLiveFps?.toIntOrNull() ?: 0
                val camMobileFps get() = _camMobileFps?.toIntOrNull() ?: 0
                // Returns the optimization text only while camApplyCodecOptimization is true; when
                // it is false, "" comes back even if a value was sent.
                val camCodecOptimization get() = if (camApplyCodecOptimization) _camCodecOptimization ?: "" else ""
            }

            // One entry of stmInfo, the array getMultipleStreamInfo indexes; stmNo and type are
            // used exactly as sent, with no link checked between stmNo and the array position.
            inner class StreamInfoVo(
                @SerializedName("camPath")
                private val _camPath: String?,
                val fps: Int,
                @SerializedName("quality")
                private val _quality: String?,
                @SerializedName("resolution")
                private val _resolution: String?,
                val stmNo: Int,
                val type: Int
            ) {
                val camPath get() = _camPath ?: ""
                val quality get() = _quality ?: ""
                val resolution get() = _resolution ?: ""
            }

            // stList and vt fall back to an empty array and an empty string when missing.
            inner class VideoCapVo(
                @SerializedName("stList")
                private val _stList: Array<String>? = arrayOf(),
                @SerializedName("vt")
                private val _vt: String?
            ) {
                val stList get() = _stList ?: arrayOf()
                val vt get() = _vt ?: ""
            }

            // Entry of appList; every text field reads as "" when missing, while idx, asEvent and
            // triggerMotion are used as sent.
            inner class AppVo(
                @SerializedName("application")
                private val _application: String?,
                val asEvent: Boolean,
                @SerializedName("configuration_page")
                private val _configuration_page: String?,
                @SerializedName("data_det_area_name")
                private val _data_det_area_name: String?,
                @SerializedName("firmware_version")
                private val _firmware_version: String?,
                val idx: Int,
                @SerializedName("installed")
                private val _installed: String?,
                @SerializedName("live_view_edit")
                private val _live_view_edit: String?,
                @SerializedName("name")
                private val _name: String?,
                @SerializedName("topic_path")
                private val _topic_path: String?,
                val triggerMotion: Boolean,
                @SerializedName("vendor")
                private val _vendor: String?,
                @SerializedName("version")
                private val _version: String?
            ) {
                val application get() = _application ?: ""
                val configuration_page get() = _configuration_page ?: ""
                val data_det_area_name get() = _data_det_area_name ?: ""
                val firmware_version get() = _firmware_version ?: ""
                val installed get() = _installed ?: ""
                val live_view_edit get() = _live_view_edit ?: ""
                val name get() = _name ?: ""
                val topic_path get() = _topic_path ?: ""
                val vendor get() = _vendor ?: ""
                val version get() = _version ?: ""
            }

            // Groups optional sub-records; each of the five may be null, and unlike the string
            // fields no fallback object is supplied, so callers must check them.
            inner class SVSCamAdditionalVo(
                val advanced: AdvancedVo?,
                val device: DeviceVo?,
                val record: RecordVo?,
                val schedule: SchedVo?,
                val video: VideoVo?
            ) {
                /**
                 * Plain holder of three ints with no derived values or fallbacks.
                 */
                inner class AdvancedVo(
                    val liveSource: Int,
                    val mdSource: Int,
                    val rotationLimitReachedAction: Int
                )

                /**
                 * channel, model and vendor read as "" when missing; httpPort is used as sent.
                 */
                inner class DeviceVo(
                    @SerializedName("channel")
                    private val _channel: String?,
                    val httpPort: Int,
                    @SerializedName("model")
                    private val _model: String?,
                    @SerializedName("vendor")
                    private val _vendor: String?
                ) {
                    val channel get() = _channel ?: ""
                    val model get() = _model ?: ""
                    val vendor get() = _vendor ?: ""
                }

                /**
                 * Event folder and prefix read as "" when missing; the time and rotation numbers
                 * are used as sent.
                 */
                inner class RecordVo(
                    @SerializedName("eventFolder")
                    private val _eventFolder: String?,
                    @SerializedName("eventPrefix")
                    private val _eventPrefix: String?,
                    val postRecTime: Int,
                    val preRecTime: Int,
                    val recTime: Int,
                    val rotationDay: Int,
                    val rotationSize: Int
                ) {
                    val eventFolder get() = _eventFolder ?: ""
                    val eventPrefix get() = _eventPrefix ?: ""
                }

                /**
                 * One IntArray per weekday; each missing day reads as an empty array, so iterating
                 * all seven days never meets null.
                 */
                inner class SchedVo(
                    @SerializedName("mon")
                    private val _mon: IntArray? = intArrayOf(),
                    @SerializedName("tue")
                    private val _tue: IntArray? = intArrayOf(),
                    @SerializedName("wed")
                    private val _wed: IntArray? = intArrayOf(),
                    @SerializedName("thu")
                    private val _thu: IntArray? = intArrayOf(),
                    @SerializedName("fri")
                    private val _fri: IntArray? = intArrayOf(),
                    @SerializedName("sat")
                    private val _sat: IntArray? = intArrayOf(),
                    @SerializedName("sun")
                    private val _sun: IntArray? = intArrayOf()
                ) {
                    val mon get() = _mon ?: intArrayOf()
                    val tue get() = _tue ?: intArrayOf()
                    val wed get() = _wed ?: intArrayOf()
                    val thu get() = _thu ?: intArrayOf()
                    val fri get() = _fri ?: intArrayOf()
                    val sat get() = _sat ?: intArrayOf()
                    val sun get() = _sun ?: intArrayOf()
                }

                /**
                 * Live and recording video settings; every text value reads as "" when missing,
                 * while frame rates and the audio flags are used as sent.
                 */
                inner class VideoVo(
                    val liveFps: Int,
                    @SerializedName("liveQuality")
                    private val _liveQuality: String?,
                    @SerializedName("liveResolution")
                    private val _liveResolution: String?,
                    val recFps: Int,
                    @SerializedName("recResolution")
                    private val _recResolution: String?,
                    @SerializedName("streamingType")
                    private val _streamingType: String?,
                    @SerializedName("videoCodec")
                    private val _videoCodec: String?,
                    @SerializedName("audioCodec")
                    private val _audioCodec: String?,
                    val hasAudio: Boolean,
                    val mute: Boolean
                ) {
                    val liveQuality get() = _liveQuality ?: ""
                    val liveResolution get() = _liveResolution ?: ""
                    val recResolution get() = _recResolution ?: ""
                    val streamingType get() = _streamingType ?: ""
                    val videoCodec get() = _videoCodec ?: ""
                    val audioCodec get() = _audioCodec ?: ""
                }
            }
        }
    }
}
