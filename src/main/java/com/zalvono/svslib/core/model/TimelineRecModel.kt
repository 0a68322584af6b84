/*
 * A timeline row for one recording, filled from a timeline data object and tagged with its DS and
 * camera ids. Status is resolved through the shared RecDataManager record, which this class may
 * downgrade from recording to recorded. Clone copies the Date fields so the copy's window can be
 * changed separately.
 */
package com.zalvono.svslib.core.model

import com.zalvono.svslib.core.define.CamDefine
import com.zalvono.svslib.core.define.RecDefine
import com.zalvono.svslib.core.manager.RecDataManager
import com.zalvono.svslib.core.vos.timeline.SVSTimelineListVo.SVSTimelineVo.SVSTimelineDataListVo.SVSTimelineDataVo

import java.util.Date

open class TimelineRecModel : TimelineModel, Cloneable {

    companion object {

        private var sectionId = 0
    }

    var isDualRec = false
    var isC2Rec = false
    var dsId = -1
    var camId = -1
    var frameCount = -1
    var videoType = CamDefine.VideoType.UNKNOWN
    var audioType = CamDefine.AudioType.UNKNOWN
    var width = -1
    var height = -1
    override var startDate = Date()
    override var stopDate = Date()
    var isRecording = false
    @Suppress("SpellCheckingInspection")
    var isG726LE = false

    constructor() : super()

    constructor(
        dsId: Int = -1,
        camId: Int,
        timelineDataVo: SVSTimelineDataVo,
        @Suppress("SpellCheckingInspection") isG726LE: Boolean = false
    ) : super(timelineDataVo) {

        this.dsId = dsId
        this.camId = camId
        this.isG726LE = isG726LE
        // The super constructor already ran update, but this class's property initializers run
        // afterwards and reset startDate, isRecording and the rest. That is why update must run
        // again here.
        this.update(timelineDataVo)
    }

    override fun update(timelineDataVo: SVSTimelineDataVo) {

        startDate = Date(timelineDataVo.getStartTime() * 1000L)
        stopDate = Date(timelineDataVo.getStopTime() * 1000L)
        isRecording = timelineDataVo.isRecording
        videoType = CamDefine.VideoType.get(timelineDataVo.videoType)
        audioType = CamDefine.AudioType.get(timelineDataVo.getAudioFormat())
        frameCount = timelineDataVo.frameCount
        width = timelineDataVo.imgWidth
        height = timelineDataVo.imgHeight
        isDualRec = timelineDataVo.recGroup != 0
        isC2Rec = timelineDataVo.isC2Rec
    }

    fun isMJPEG(): Boolean {
        return videoType == CamDefine.VideoType.MJPEG
    }

    override fun getRecId(): Int {
        return id
    }

    override fun getStatus(): Int {

        // When RecDataManager has no record for this id, RECORDED is returned.
        return RecDataManager.getRecModel(id)?.run {
            // Mutates the shared record: once this timeline data says recording has stopped, a
            // stale RECORDING status there becomes RECORDED for every reader.
            if (status == RecDefine.RecStatus.RECORDING.ordinal && !this@TimelineRecModel.isRecording) {

                status = RecDefine.RecStatus.RECORDED.ordinal
            }
            status
        } ?: RecDefine.RecStatus.RECORDED.ordinal
    }

    override fun getRecStartTime(): Long {
        return startDate.time
    }

    override fun getRecStopTime(): Long {
        return stopDate.time
    }

    /**
     * Other fields are carried over as by Object.clone; only the Dates get fresh instances.
     */
    public override fun clone(): TimelineRecModel {
        return (super.clone() as TimelineRecModel).apply {
            this.startDate = this.startDate.clone() as Date
            this.stopDate = this.stopDate.clone() as Date
        }
    }
}
