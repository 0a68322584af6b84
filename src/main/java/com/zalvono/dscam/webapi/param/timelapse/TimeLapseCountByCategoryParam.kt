/*
 * Builds the parameters for counting time lapses that match a filter: a date range in seconds, the
 * lapse id and the lock filter.
 */
package com.zalvono.dscam.webapi.param.timelapse

import com.zalvono.dscam.timeLapse.TimeLapseFilterModel
import com.zalvono.dscam.webapi.manager.ApiParam
import com.zalvono.svslib.core.util.SVSApiParam

class TimeLapseCountByCategoryParam(filterModel: TimeLapseFilterModel) : ApiParam() {
    /**
     * Both dates are divided by 1000, so millisecond filter values are sent as whole seconds.
     */
    private val dateFrom = filterModel.dateFrom / 1000
    private val dateTo = filterModel.dateTo / 1000
    private val lapseId = filterModel.lapseId
    /**
     * The lock filter is sent as its enum ordinal, so reordering its constants changes the value
     * sent.
     */
    private val locked = filterModel.lockFilter.ordinal
    override val pairs = arrayListOf(
            SVSApiParam(FROM_TIME, dateFrom),
            SVSApiParam(TO_TIME, dateTo),
            SVSApiParam(LAPSE_ID, lapseId),
            SVSApiParam(LOCKED, locked)
    )


    companion object {
        private const val FROM_TIME = "fromTime"
        private const val TO_TIME = "toTime"
        private const val LAPSE_ID = "lapseId"
        private const val LOCKED = "locked"
    }

}
