/*
 * Builds the parameters for one page of the time-lapse list. They hold the filter's dates in
 * seconds, the lapse id and the lock ordinal, ask for snapshots, and set a limit of 100 starting
 * at offset.
 */
package com.zalvono.dscam.webapi.param.timelapse

import com.zalvono.dscam.timeLapse.TimeLapseFilterModel
import com.zalvono.dscam.webapi.manager.ApiParam
import com.zalvono.svslib.core.util.SVSApiParam

class TimeLapseListParam(filterModel: TimeLapseFilterModel, val offset: Int) : ApiParam() {
    private val lapseId = filterModel.lapseId
    /**
     * Milliseconds become seconds by integer division, e.g. 86400000 gives 86400.
     */
    private val dateFrom = filterModel.dateFrom / 1000
    private val dateTo = filterModel.dateTo / 1000
    /**
     * The value is the enum ordinal, so the order of the lock filter's constants matters.
     */
    private val locked = filterModel.lockFilter.ordinal
    override val pairs = arrayListOf(
        SVSApiParam(FROM_TIME, dateFrom),
        SVSApiParam(TO_TIME, dateTo),
        SVSApiParam(LAPSE_ID, lapseId),
        SVSApiParam(LOCKED, locked),
        SVSApiParam(SNAPSHOT, true),
        SVSApiParam(LIMIT, 100),
        SVSApiParam(START, offset),
    )

    companion object {
        private const val FROM_TIME = "fromTime"
        private const val TO_TIME = "toTime"

        private const val LAPSE_ID = "lapseId"
        private const val LOCKED = "locked"

        private const val SNAPSHOT = "blIncludeSnapshot"
        private const val LIMIT = "limit"
        private const val START = "start"
    }
}
