/*
 * A timeline entry for an action inside a recording. It keeps its own time window, but it answers
 * rec id and rec times from the referenced TimelineRecModel and always reports RECORDED.
 */
package com.zalvono.svslib.core.model

import com.zalvono.svslib.core.define.RecDefine

import java.util.Date

open class TimelineActionModel : TimelineModel, Cloneable {

    companion object {

        private var sectionId = 0
    }

    lateinit var recModel: TimelineRecModel
    override var startDate = Date()
    override var stopDate = Date()

    constructor() : super()

    /**
     * Copies the times into this object's own Dates, so later changes to the caller's Dates do not
     * move this window. Ids come from this class's own counter.
     */
    constructor(recModel: TimelineRecModel, startDate: Date, stopDate: Date) : super(sectionId++) {
        this.recModel = recModel
        this.startDate.time = startDate.time
        this.stopDate.time = stopDate.time
    }

    override fun getRecId(): Int {
        return recModel.id
    }

    override fun getStatus(): Int {
        return RecDefine.RecStatus.RECORDED.ordinal
    }

    override fun getRecStartTime(): Long {
        return recModel.startDate.time
    }

    override fun getRecStopTime(): Long {
        return recModel.stopDate.time
    }

    public override fun clone(): TimelineActionModel {
        return (super.clone() as TimelineActionModel).apply {
            this.startDate = this.startDate.clone() as Date
            this.stopDate = this.stopDate.clone() as Date
            this.recModel = this.recModel.clone()
        }
    }
}
