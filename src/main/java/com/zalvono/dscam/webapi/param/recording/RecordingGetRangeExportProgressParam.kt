/*
 * Builds the parameters for asking about a range export's progress, sending only the export's
 * dlid.
 */
package com.zalvono.dscam.webapi.param.recording

import com.zalvono.dscam.webapi.manager.ApiParam
import com.zalvono.svslib.core.util.SVSApiParam

class RecordingGetRangeExportProgressParam(val dsId: Int, dlId: Int) : ApiParam() {
    /**
     * dsId is kept as a property but never added to the pairs.
     */
    override val pairs = arrayListOf(SVSApiParam(DL_ID, dlId))


    companion object {
        const val DL_ID = "dlid"
    }

}
