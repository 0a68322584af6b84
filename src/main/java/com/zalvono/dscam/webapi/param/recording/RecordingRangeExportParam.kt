/*
 * Builds the parameters for exporting one camera's recording between two millisecond timestamps,
 * which are sent in seconds.
 */
package com.zalvono.dscam.webapi.param.recording

import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.webapi.manager.ApiParam
import com.zalvono.svslib.core.util.SVSApiParam
import com.zalvono.svslib.core.util.SVSApiParamWithoutDoubleQuoted

class RecordingRangeExportParam(camModel: CamModel, private val fromTime: Long, private val toTime: Long) : ApiParam() {
    /**
     * A nonzero ownerDsId selects camIdOnRecServer; when it is 0, the local camera id is used.
     */
    private val camId: Int = if (camModel.ownerDsId != 0) {
        camModel.camIdOnRecServer
    } else {
        camModel.id
    }
    val dsId: Int = camModel.ownerDsId
    private val localCamId: Int = camModel.id
    /**
     * pairs is a getter, so the camera name is looked up again on each read.
     */
    override val pairs: ArrayList<Pair<String, String>> get() {
        return arrayListOf(
            SVSApiParam(CAM_ID, camId),
            SVSApiParam(FROM_TIME, fromTime / 1000),
            SVSApiParam(TO_TIME, toTime / 1000),
            SVSApiParamWithoutDoubleQuoted(
                FILE_NAME,
                "${CameraDataManager.getInstance().getCameraById(localCamId)?.name ?: ""}-$fromTime-$toTime"
            )
        )
    }

    companion object {
        private const val CAM_ID = "camId"
        private const val FROM_TIME = "fromTime"
        private const val TO_TIME = "toTime"

        private const val FILE_NAME = "fileName"
    }
}
