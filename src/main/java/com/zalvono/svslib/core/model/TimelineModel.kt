/*
 * Base for timeline list rows, built either from server timeline data or as section headers. Times
 * arrive in seconds and are stored as millisecond Dates, and the range checks below compare those
 * milliseconds. Subclasses supply recording id, status and recording bounds through the abstract
 * getters. Equality and hashing use only class and id, while ordering uses start time.
 */
package com.zalvono.svslib.core.model

import android.graphics.Bitmap

import com.zalvono.svslib.core.define.RecDefine
import com.zalvono.svslib.core.manager.RecDataManager
import com.zalvono.svslib.core.vos.timeline.SVSTimelineListVo.SVSTimelineVo.SVSTimelineDataListVo.SVSTimelineDataVo

import java.util.Date

abstract class TimelineModel(id: Int) : BaseModel(id), Swipeable, Comparable<TimelineModel> {

    companion object {

        private var sectionId = 0
    }

    override var isSelected = false
    override var viewType = Swipeable.ViewType.NORMAL
    override var headerName = ""

    override val itemId: Int
        get() = id

    open lateinit var startDate: Date
    open lateinit var stopDate: Date

    constructor(timelineDataVo: SVSTimelineDataVo) : this(timelineDataVo.id) {
        update(timelineDataVo)
    }

    // Header rows take descending negative ids
    constructor() : this(sectionId--) {
        this.viewType = Swipeable.ViewType.HEADER
    }

    open fun update(timelineDataVo: SVSTimelineDataVo) {
        startDate = Date(timelineDataVo.getStartTime() * 1000L)
        stopDate = Date(timelineDataVo.getStopTime() * 1000L)
    }

    fun isLocked() = getStatus() == RecDefine.RecStatus.LOCKED.ordinal

    fun isExistInRecDataManager() = RecDataManager.isRecModelExist(getRecId())

    /**
     * Writes into the RecDataManager record for getRecId and does nothing when no such record
     * exists.
     */
    open fun setSnapshot(snapshot: Bitmap) {
        RecDataManager.getRecModel(getRecId())?.run {
            this.snapshot = snapshot
        }
    }

    open fun getSnapshot() = RecDataManager.getSnapshot(this)

    fun getDuration() = stopDate.time - startDate.time

    /**
     * isTarget = startDate ≤ date < stopDate (In Forward)
     * isTarget = startDate < date ≤ stopDate (In Reverse)
     */
    fun isTarget(isReverse: Boolean, targetDate: Date): Boolean {

        return when (isReverse) {

            // With start 1000 and stop 2000, a target of 2000 matches in reverse but not forward,
            // and a target of 1000 matches forward only.
            true -> startDate.time + 1 <= targetDate.time && targetDate.time <= stopDate.time
            false -> startDate.time <= targetDate.time && targetDate.time < stopDate.time
        }
    }

    /**
     * isCover = startDate - 999 ≤ date < stopDate + 1000
     */
    fun isCover(targetDate: Date): Boolean {

        // With start 5000 and stop 8000 this accepts 4001 through 8999, widening the window by
        // just under a second on each side.
        return (startDate.time - 999) <= targetDate.time
            && targetDate.time < (stopDate.time + 1000)
    }

    /**
     * isOverlap in range of start and stop
     */
    fun isOverlap(start: Date, stop: Date): Boolean {

        // True when this range's start lies in the new range, when its stop lies in it, or when it
        // fully contains the new range.
        return isCoverStart(start, stop) || isCoverStop(start, stop) || isContain(start, stop)
    }

    private fun isCoverStart(newStart: Date, newStop: Date): Boolean {

        return newStart.time <= startDate.time && startDate.time < newStop.time
    }

    private fun isCoverStop(newStart: Date, newStop: Date): Boolean {

        // The +1 makes the lower bound strict: newStart < stopDate <= newStop.
        return newStart.time + 1 <= stopDate.time && stopDate.time <= newStop.time
    }

    private fun isContain(newStart: Date, newStop: Date): Boolean {

        return startDate.time <= newStart.time && newStop.time <= stopDate.time
    }

    override fun compareTo(other: TimelineModel): Int {

        return startDate.time.compareTo(other.startDate.time)
    }

    override fun equals(other: Any?): Boolean {

        return if (this === other) {

            true
        } else if (javaClass != other?.javaClass) {

            false
        } else {

            val timelineModel = other as TimelineModel
            id == timelineModel.id
        }
    }

    override fun hashCode(): Int {
        return id
    }

    abstract fun getRecId(): Int
    abstract fun getStatus(): Int
    abstract fun getRecStartTime(): Long
    abstract fun getRecStopTime(): Long
}
