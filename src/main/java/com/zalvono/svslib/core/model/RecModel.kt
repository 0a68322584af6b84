/*
 * Wraps one recording from a recording list vo, or stands in as a list section header, for a
 * swipeable adapter. The vo constructor copies every field through update, which can run again
 * later to refresh the same object. The no-argument constructor makes a header whose id comes from
 * a shared counter. Times arrive in seconds and are turned into Date and millisecond durations on
 * read. Equality and hashing rest on id alone.
 */
package com.zalvono.svslib.core.model

import android.graphics.Bitmap

import com.zalvono.svslib.core.define.CamDefine.AudioType
import com.zalvono.svslib.core.define.CamDefine.VideoType
import com.zalvono.svslib.core.define.RecDefine
import com.zalvono.svslib.core.util.SVSUtils
import com.zalvono.svslib.core.vos.rec.SVSRecListVo.SVSRecsVo.SVSRecVo

import java.util.Date

open class RecModel : BaseModel, Swipeable {
    var isC2Rec: Boolean = true // is this a C2 camera recording

    var isG726LE: Boolean = false

    var idOnRecServer: Int = -1

    var camIdOnRecServer: Int = -1

    var archId: Int = -1

    var dsId: Int = -1

    var frameCount: Long = -1L

    var mountId: Int = -1

    open var status: Int = -1

    /**
     * True only when status equals the ordinal of RecStatus.LOCKED, so server status numbers must
     * follow that enum's order.
     */
    val isLocked: Boolean
        get() = status == RecDefine.RecStatus.LOCKED.ordinal

    var mode: Int = -1

    // unix time in SECOND
    var startTime: Long = -1L

    // unix time in SECOND
    var stopTime: Long = -1L

    /**
     * Example: startTime 1000 gives a Date 1,000,000 ms after the epoch.
     */
    val startDate: Date
        get() = Date(startTime * 1000L) // unix time is in SECOND

    val stopDate: Date
        get() = Date(stopTime * 1000L)  // unix time is in SECOND

    @get:Deprecated(
        "Don't use sec",
        ReplaceWith("getDuration() in ms")
    ) // unix time is in SECOND
    val durationSec: Long
        get() = stopTime - startTime

    /**
     * Example: startTime 100 and stopTime 160 give 60,000 ms; both fields still at -1 give 0.
     */
    val duration: Long  // unix time is in SECOND, but we always use ms internally for java Date class
        get() = (stopTime - startTime) * 1000L

    var videoType: VideoType = VideoType.UNKNOWN

    var audioType: AudioType = AudioType.UNKNOWN

    var width: Int = -1

    var height: Int = -1

    var cameraId: Int = -1

    var cameraName: String = ""

    var fileName: String = ""

    var archived: Boolean = false

    var isDualRec: Boolean = false

    override var isSelected: Boolean = false

    /**
     * Final, so subclasses cannot override it; the header constructor switches it to HEADER.
     */
    final override var viewType: Swipeable.ViewType = Swipeable.ViewType.NORMAL

    override var headerName: String = ""

    override val itemId: Int
        get() = id

    /**
     * A bitmap set through this property wins; otherwise the stored base64 is decoded again on
     * every read. Setting null falls back to decoding.
     */
    open var snapshot: Bitmap?
        get() {
            if (snapshotBitmap != null) return snapshotBitmap
            return SVSUtils.decodeBase64ToBitmap(snapshotBase64)
        }
        set (value) {
            snapshotBitmap = value
        }

    private var snapshotBase64: String = ""

    private var snapshotBitmap: Bitmap? = null

    /**
     * Takes the current sectionId and then lowers it, so headers get 0, -1, -2 and so on across
     * all instances in the process.
     */
    constructor() : super(
        id =   sectionId--
    ) {
        this.viewType = Swipeable.ViewType.HEADER
    }

    constructor(recVo: SVSRecVo) : super(id = SVSUtils.parseRecVoId(recVo)) {
        update(recVo)
    }

    open fun update(recVo: SVSRecVo) {
        // A bitmap set earlier through snapshot is kept and still takes precedence over this new
        // base64.
        this.snapshotBase64 = recVo.snapshotBase64
        this.fileName = recVo.name
        this.videoType = VideoType.get(recVo.videoType)
        this.audioType = AudioType.get(recVo.audioFormat)
        this.cameraId = recVo.cameraId
        this.cameraName = recVo.cameraName
        this.camIdOnRecServer = recVo.camIdOnRecServer
        this.idOnRecServer = recVo.idOnRecServer
        this.frameCount = recVo.frameCount
        this.mountId = recVo.mountId
        this.archId = recVo.archId
        this.dsId = recVo.dsId
        this.mode = recVo.mode
        this.startTime = recVo.startTime
        this.stopTime = recVo.stopTime
        this.status = recVo.status
        this.isG726LE = recVo.blG726LE
        this.width = recVo.imgWidth
        this.height = recVo.imgHeight
        this.archived = recVo.archived
        // Any nonzero recording group marks a dual recording.
        this.isDualRec = (recVo.recGroup != 0)
        this.isC2Rec = recVo.isC2Rec
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Needs an exact class match, so a subclass instance never equals a plain RecModel with
        // the same id.
        if (javaClass != other?.javaClass) return false

        other as RecModel
        return id == other.id
    }

    override fun hashCode(): Int {
        // Agrees with equals, which compares id only.
        return id
    }

    companion object {
        // use minus int as section id to prevent conflict with normal id
        private var sectionId = 0
    }

}
