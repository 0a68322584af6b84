/*
 * A header row in the timeline list. It reports its own id as rec id, always reports RECORDED, and
 * returns its own start and stop times.
 */
package com.zalvono.svslib.core.model

import com.zalvono.svslib.core.define.RecDefine

class TimelineHeaderModel : TimelineModel() {

    override fun getRecId(): Int {
        return id
    }

    override fun getStatus(): Int {
        return RecDefine.RecStatus.RECORDED.ordinal
    }

    override fun getRecStartTime(): Long {
        return startDate.time
    }

    override fun getRecStopTime(): Long {
        return stopDate.time
    }
}
