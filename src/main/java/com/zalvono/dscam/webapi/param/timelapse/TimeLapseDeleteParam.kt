/*
 * Sends the ids of the selected time lapses to delete as one comma-joined value: ids 3, 7 and 9
 * give "3,7,9", and none give "".
 */
package com.zalvono.dscam.webapi.param.timelapse

import com.zalvono.dscam.timeLapse.TimeLapseModel
import com.zalvono.dscam.webapi.manager.ApiParam
import com.zalvono.svslib.core.util.SVSApiParam

class TimeLapseDeleteParam(val selectedList: List<TimeLapseModel>) : ApiParam() {
    override val pairs = arrayListOf(
            SVSApiParam("idList", selectedList.joinToString(",") { it.id.toString() }),
    )

}
