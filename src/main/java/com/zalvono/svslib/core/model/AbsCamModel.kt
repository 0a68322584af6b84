/*
 * Keeps a camera's settings and state, copied from a server camera record, and derives what list
 * screens and players read from them. A model built from a record runs update, which copies fields
 * only when the record's id matches and then fills in stream settings and the privacy mask. Update
 * must run before lateinit fields such as name, host or liveResolution are read. Both status
 * getters report TRANSITION while statusFlags marks a transient state, whatever value is stored.
 * Snapshot bitmaps live in CamSnapshotManager, keyed by id, and equality rests on class and id
 * alone.
 */
package com.zalvono.svslib.core.model

import android.graphics.Bitmap
import android.graphics.PointF
import android.util.Size
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.zalvono.svslib.core.define.CamDefine
import com.zalvono.svslib.core.define.CamDefine.AudioType
import com.zalvono.svslib.core.define.CamDefine.CamProfile
import com.zalvono.svslib.core.define.CamDefine.CamRecStatus
import com.zalvono.svslib.core.define.CamDefine.CamStatus
import com.zalvono.svslib.core.define.CamDefine.CamTransientStatus
import com.zalvono.svslib.core.define.CamDefine.LegacyCamStatus
import com.zalvono.svslib.core.define.CamDefine.PrivacyMaskSource
import com.zalvono.svslib.core.define.CamDefine.RecordingType
import com.zalvono.svslib.core.define.CamDefine.VideoType
import com.zalvono.svslib.core.manager.CamSnapshotManager
import com.zalvono.svslib.core.model.Swipeable.ViewType
import com.zalvono.svslib.core.util.LogUtility
import com.zalvono.svslib.core.util.SVSPkgVersionUtils
import com.zalvono.svslib.core.vos.cam.SVSCamListVo.SVSCamsVo
import com.zalvono.svslib.core.vos.cam.SVSCamListVo.SVSCamsVo.SVSCamVo.StreamInfoVo

/**
 * Implements Swipeable through itemId, viewType, isSelected and headerName, so the same model can
 * back a camera row or a header row.
 */
abstract class AbsCamModel : BaseModel, Swipeable {
    var autoUpgradeFirmwareEnabled = false
    var blueBalance = 0
    var brightness = 0
    /**
     * Runs after the BaseModel constructor, so it starts as the id passed to super; update later
     * overwrites it with the record's id.
     */
    var camIdOnHost = id
    var camIdOnRecServer = -1
    /**
     * The stored value is only returned when statusFlags is not transient; the setter still writes
     * the backing field in both cases.
     */
    var camStatus: CamStatus = CamStatus.EMPTY
        get() = if (this.isTransientState) CamStatus.TRANSITION else field

    var ledCap = false
    var contrast = 0
    var dayBegin = 0
    var dayBeginMinutes = 0
    var dayEnd = 0
    var dayEndMinutes = 0
    var dayLightSavingEnabled = false
    var dayToNightThreshold = 0.0
    var deNoiseLevel = 0
    var deviceModel: String = ""
    var doNum = -1
    var doorLock = -1
    var edgeRecordingType: RecordingType? = null
    var enableMulticastMobile = false
    var exposureControl: Int = 0
    var exposureMode: Int = 0
    var firmware: String = ""
    var camCurrentFirmware: String = ""
    var gainMax = 0
    var gainMin = 0
    /**
     * Assigned only in update, so on a model made by the no-argument or id-only constructor,
     * reading it throws UninitializedPropertyAccessException.
     */
    lateinit var host: String
    var isConnectionOverSSL = false
    var isFlip = false
    var isG726LE = false
    var isHdr = false
    var isLiveCam = false
    var isMirror = false
    var isPrivacyMaskEnabled = false
    var isRotatedByDate = false
    var isRotatedBySpace = false
    var isSynoCam = false
    var isUserDefined = false
    var mac: String = ""
    lateinit var name: String
    var nightToDayThreshold = 0.0
    var osdColor = 0
    var osdDateFormat = 0
    var osdFormat = 0
    var osdPosition = 0
    var osdStatus = false
    var osdText: String = ""
    var osdTimeFormat = 0
    var ownerDsId = -1
    var paramChkList = 0
    var pairedSpeakerId = -1

    var isChecked = true
    var postRecTime = -1
    var preRecTime = -1
    lateinit var privacyMaskRegions: List<PrivacyMaskRegion>
    var privacyMaskSource: PrivacyMaskSource? = null
    var privilege = -1
    var rotatedByDate = -1
    var rotatedBySpace = -1
    var rotation = 0
    var isStartTwoWayAudio = false
    var saturation = 0
    lateinit var recSharePath: String
    var recTime = -1
    var redBalance = 0
    lateinit var scheduleString: String
    var serialNumber: String = ""
    var sharpness = 0
    var shutterMax = 0
    var shutterMin = 0
    var status: LegacyCamStatus = LegacyCamStatus.UNKNOWN
        get() = if (this.isTransientState) LegacyCamStatus.TRANSITION else field

    lateinit var streamInfo: Array<StreamInfoVo>
    var statusFlags = -1
    lateinit var videoType: VideoType
    var wifiSSID: String = ""
    lateinit var audioType: AudioType
    lateinit var liveResolution: String
    lateinit var liveFps: String
    lateinit var liveProfileType: CamProfile
    lateinit var recordResolution: String
    lateinit var recordFps: String
    lateinit var recStatus : CamRecStatus
    var whiteBalanceMode = 0
    var vendor = ""
    var port = -1
    var wiperCap = false

    /**
     * Returns width and height, swapped when rotation is neither 0 nor 2. For example, "1920x1080"
     * with rotation 1 gives Size(1080, 1920). Anything but exactly two parts, or a part that fails
     * to parse, gives Size(0, 0).
     */
    fun getResolution(isLive: Boolean): Size {
        val res = getResolutionArray(isLive)
        if (res.size == 2) {
            try {
                return if (this.rotation == 0 || this.rotation == 2) {
                    Size(Integer.parseInt(res[0]), Integer.parseInt(res[1]))
                } else {
                    Size(Integer.parseInt(res[1]), Integer.parseInt(res[0]))
                }
            } catch (e: Exception) {
                // A part emptied by the digit filter, as in "x1080", still counts as one of two
                // parts, and parseInt("") then lands here.
                LogUtility.e(
                    TAG,
                    "Failed to parse resolution [${res[0]} , ${res[1]}] Exception",
                    e
                )
            }
        }
        return Size(0,0)
    }

    /**
     * Splits on "x" and keeps only the digits of each part, so "1280x720p" becomes ["1280",
     * "720"]. Trailing empty parts are dropped, so an empty string gives an empty array.
     */
    private fun getResolutionArray(isLive: Boolean): Array<String> {
        val targetResolution: String = if (isLive) liveResolution else recordResolution
        return targetResolution.split("x".toRegex()).map {
            return@map it.filter { ch -> ch.isDigit() }
        }.toTypedArray().dropLastWhile { it.isEmpty() }.toTypedArray()
    }

    data class PrivacyMaskRegion(
        val points: List<PointF>
    ) {
        /**
         * Scales each coordinate by 10000, truncates it and pads it to at least four characters, x
         * then y, for each point in order. For example, (0.25, 0.5) gives "25005000" and (0.01,
         * 0.02) gives " 100 200". A coordinate of 1.0 takes five characters, and an empty list
         * gives "".
         */
        fun getPointsResult(): String {
            return points.fold("") { acc: String, point: PointF ->
                acc + String.format(
                    "%4d%4d",
                    (point.x * 10000).toInt(),
                    (point.y * 10000).toInt()
                )
            }
        }
    }

    /**
     * Reads the status getter, so a transient camera reports TRANSITION and is never playable.
     */
    val isAllowToPlay: Boolean
        get() = this.status == LegacyCamStatus.NORMAL

    val isDeleting: Boolean
        get() = CamTransientStatus.get(statusFlags) == CamTransientStatus.DELETING

    val isTransientState: Boolean
        get() = CamTransientStatus.isTransient(statusFlags)

    /**
     * Property initializers such as viewType = NORMAL run before this body, so HEADER is the value
     * that sticks. Fields set only by update stay uninitialized.
     */
    constructor() : super(sId--) {
        this.viewType = ViewType.HEADER
    }

    constructor(id: Int) : super(id)

    /**
     * Subclasses set this; releaseSnapshot clears it through Glide and nulls it.
     */
    protected var snapshotTarget: CustomTarget<Bitmap>? = null

    /**
     * The record supplies the id, so the id check in update always passes here.
     */
    constructor(camVo: SVSCamsVo.SVSCamVo) : super(camVo.id) {
        update(camVo)
    }

    override val itemId: Int
        get() = id

    override var viewType: ViewType = ViewType.NORMAL

    override var isSelected: Boolean = false

    override var headerName: String = ""

    /**
     * Any record whose id differs from this model's is ignored with no change. Every assignment
     * after the check overwrites the previous value, except the recording times, which are only
     * replaced when the record carries them.
     */
    fun update(camVo: SVSCamsVo.SVSCamVo) {
        if (camVo.id != id) {
            return
        }
        val video = camVo.additional?.video
        videoType = VideoType.get(video?.videoCodec.orEmpty())
        audioType = AudioType.get(camVo.audioType)
        isG726LE = camVo.blG726LE
        name = camVo.name
        host = camVo.host
        port = camVo.port
        isConnectionOverSSL = camVo.connectionOverSSL
        recStatus = camVo.getRecStatus()
        status = camVo.legacyCamStatus
        camStatus = camVo.camStatus_2
        camIdOnHost = camVo.id
        camIdOnRecServer = camVo.camIdOnRecServer
        ownerDsId = camVo.ownerDsId
        statusFlags = camVo.status_flags
        privilege = camVo.privilege
        doorLock = camVo.door_lock
        doNum = camVo.DONum
        pairedSpeakerId = camVo.pairedSpeakerId
        ledCap = camVo.ledCap
        mac = camVo.mac
        wiperCap = camVo.wiperCap
        enableMulticastMobile = camVo.enableMulticastMobile
        // Exact, case-sensitive match on the vendor string.
        isUserDefined = camVo.vendor == "User"
        recSharePath = camVo.camRecSharePath
        vendor = camVo.vendor
        deviceModel = camVo.additional?.device?.model.orEmpty()
        firmware = camVo.firmware
        camCurrentFirmware = camVo.camCurrentFirmware
        autoUpgradeFirmwareEnabled = camVo.autoUpgradeEnabled
        isRotatedBySpace = camVo.is_rotated_by_space
        isRotatedByDate = camVo.is_rotated_by_date
        rotatedByDate = camVo.rotation_by_date
        rotatedBySpace = camVo.rotation_by_space
        camVo.additional?.record?.let {
            recTime = it.recTime
            preRecTime = it.preRecTime
            postRecTime = it.postRecTime
        }
        // Both flags need vendor "Synology" and split on the model string, so at most one of them
        // is true.
        isSynoCam = (vendor == "Synology") && deviceModel != "LiveCam"
        isLiveCam = (vendor == "Synology") && deviceModel == "LiveCam"
        // Concatenates the seven day lists from Monday to Sunday into one string, or "" when the
        // record has no schedule. updateStreamInfo reads it, so it must be set before that call.
        scheduleString =
            camVo.additional?.schedule?.let {
                (it.mon + it.tue + it.wed + it.thu + it.fri + it.sat + it.sun).joinToString("")
            } ?: ""

        serialNumber = camVo.serialNumber
        isMirror = camVo.video_mirror
        isFlip = camVo.video_flip
        rotation = camVo.video_rotation
        brightness = camVo.brightness
        contrast = camVo.contrast
        saturation = camVo.saturation
        sharpness = camVo.sharpness
        blueBalance = camVo.whiteBalanceBlue
        redBalance = camVo.whiteBalanceRed
        whiteBalanceMode = camVo.whiteBalanceMode
        deNoiseLevel = camVo.denoiseLevel
        shutterMin = camVo.shutterMin
        shutterMax = camVo.shutterMax
        gainMin = camVo.shutterGainMin
        gainMax = camVo.shutterGainMax
        isHdr = camVo.blHDREnabled
        paramChkList = camVo.param_chklist
        dayBegin = camVo.daybegin
        dayEnd = camVo.dayend
        dayBeginMinutes = camVo.daybeginMinute
        dayEndMinutes = camVo.dayendMinute
        dayToNightThreshold = camVo.dayToNightThreshold
        nightToDayThreshold = camVo.nightToDayThreshold
        osdFormat = camVo.osd_format
        osdPosition = camVo.osd_position
        osdStatus = camVo.osd_status
        osdColor = camVo.osdColor
        osdDateFormat = camVo.osdDateFormat
        osdText = camVo.osdText
        osdTimeFormat = camVo.osdTimeFormat
        exposureControl = camVo.exposure_control
        exposureMode = camVo.exposure_mode
        wifiSSID = camVo.wifiSSID
        edgeRecordingType = camVo.edgeRecordingType
        dayLightSavingEnabled = camVo.blDayLightSavingEnabled

        updateStreamInfo(camVo)
        updatePrivacyMask(camVo)
    }

    private fun updatePrivacyMask(camVo: SVSCamsVo.SVSCamVo) {
        isPrivacyMaskEnabled = camVo.isPrivacyMaskEnabledCompact
        privacyMaskRegions = camVo.privacyMask
        privacyMaskSource = camVo.privacyMaskSource
    }

    /**
     * Public, so it can refresh stream fields alone. It then uses scheduleString from the last
     * update, and it throws if update has never run. The mobile live profile wins over the plain
     * video fields, and the fallbacks are "" for resolution and "0" for fps.
     */
    fun updateStreamInfo(camVo: SVSCamsVo.SVSCamVo) {
        streamInfo = camVo.stmInfo
        val mulStrmINfo = camVo.getMultipleStreamInfo(CamDefine.ProfileSettingType.LIVE_MOBILE)
        liveResolution = mulStrmINfo?.resolution ?: (camVo.additional?.video?.liveResolution ?: "")

        liveFps =
            when {
                mulStrmINfo != null -> {mulStrmINfo.fps}
                else -> {camVo.additional?.video?.liveFps ?: 0}
            }.toString()

        // Only a non-empty schedule made up entirely of '2' picks SCHE_MD: "2222" gives SCHE_MD,
        // while "2122" or "" gives SCHE_CONT.
        val scheType: CamDefine.ProfileSettingType =
            if (scheduleString.isNotEmpty() && scheduleString.all { it == '2' }) CamDefine.ProfileSettingType.SCHE_MD else CamDefine.ProfileSettingType.SCHE_CONT
        val mulStrmInfoRecord = camVo.getMultipleStreamInfo(scheType)

        recordResolution = mulStrmInfoRecord?.resolution ?: (camVo.additional?.video?.recResolution ?: "")

        recordFps =
            when {
                mulStrmInfoRecord != null -> {mulStrmInfoRecord.fps}
                else -> {camVo.additional?.video?.recFps ?: 0}
            }.toString()

        liveProfileType = CamProfile.get(camVo.getProfileType(CamDefine.ProfileSettingType.LIVE_MOBILE))
    }

    /**
     * Tests the bits of priv against the privilege mask. The default -1 has every bit set, so any
     * nonzero priv passes until update stores the server's value.
     */
    fun hasPrivilege(priv: CamDefine.CamPrivilege): Boolean {
        return (this.privilege and priv.value) != 0
    }

    /**
     * Needs NORMAL status, a recording status other than NONE and no transient flags.
     */
    fun isRecording(): Boolean {
        return this.status == LegacyCamStatus.NORMAL
                && this.recStatus != CamRecStatus.NONE
                && isTransientState.not()
    }

    /**
     * When SVSPkgVersionUtils.isSlaveRecLogSyncRemoved is true, every camera reports speed
     * control; otherwise only non-MJPEG cameras do.
     */
    val isSupportPlaySpeed: Boolean
        get() {
            if (SVSPkgVersionUtils.isSlaveRecLogSyncRemoved) return true
            return videoType != VideoType.MJPEG
        }

    /**
     * Indexes streamInfo directly, so an index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    fun getStreamInfo(profileType: Int): StreamInfoVo {
        return streamInfo[profileType]
    }

    val blurredSnapshot: Bitmap?
        get() = CamSnapshotManager.getBlurredSnapshot(id)

    fun setSnapshot(bmp: Bitmap) = CamSnapshotManager.setSnapshot(id, bmp)

    val snapshot: Bitmap?
        get() = CamSnapshotManager.getSnapshot(id)

    /**
     * Drops the cached bitmap first, then clears any Glide request. Nulling the target means a
     * second call only touches the manager.
     */
    fun releaseSnapshot() {
        CamSnapshotManager.releaseSnapshot(id)
        snapshotTarget?.let {
            Glide.with(SVSManager.context).clear(it)
            snapshotTarget = null
        }
    }

    abstract fun querySnapshot(snapshotListener: ((Int, Bitmap) -> Unit)? = null)

    /**
     * Compares the runtime class and id, so two different subclasses with the same id are not
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        }
        return id == (other as AbsCamModel).id
    }

    /**
     * Uses id alone, which matches equals: models that are equal always share a hash.
     */
    override fun hashCode(): Int {
        return id
    }

    /**
     * An ownerDsId of 0 selects the local id; any other value, including the default -1, selects
     * camIdOnRecServer.
     */
    val camIdOnServer: Int
        get() = if (ownerDsId == 0) id else camIdOnRecServer

    companion object {
        private const val TAG = "AbsCamModel"

        // Header rows take decreasing ids, starting at 0
        private var sId = 0
    }
}
