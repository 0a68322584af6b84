/*
 * Adds recordSchedule to a camera's id parameters once, in init. It appends to the list that
 * super.pairs returns, not to a copy as the getter-based sibling classes do.
 */
package com.zalvono.dscam.webapi.param.camera.save

import com.zalvono.svslib.core.util.SVSApiParam

class SVSCamSaveRecordingScheduleParam(
    camId: Int,
    schedule: String
) : SVSCamSaveSimpleIdParam(camId) {

    companion object {
        private const val RECORD_SCHEDULE = "recordSchedule"
    }

    override val pairs: ArrayList<Pair<String, String>>

    init {
        pairs = super.pairs.apply {
            addAll(arrayListOf(SVSApiParam(RECORD_SCHEDULE, schedule)))
        }
    }

}
