/*
 * Builds the POST request, at version 4 of the recording web API, that checks whether a recording
 * event is valid, with the reply parsed into CheckEventValidModel.
 */
package com.zalvono.bee.cam.data.remote.synoapi

import com.zalvono.bee.cam.data.remote.model.CheckEventValidModel
import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.ktx.fields

object SurveillanceStationRecording {

    const val API = "SYNO.SurveillanceStation.Recording"
    private const val VERSION_4 = 4

    private const val METHOD_CHECK_EVENT_VALID = "CheckEventValid"

    private const val KEY_CHK_DETAIL = "chkDetail"
    private const val KEY_REC_EVENT_TYPE = "recEventType"
    private const val KEY_DS_ID = "dsId"
    private const val KEY_EVENT_ID = "eventId"
    private const val KEY_MOUNT_ID = "mountId"
    private const val KEY_ARCH_ID = "archId"

    /**
     * Only each constant's ordinal is sent, so declaration order fixes the codes: REC_EVENT_NORMAL
     * is 0, REC_EVENT_ALERT is 1, and so on. Reordering the constants changes the values on the
     * wire.
     */
    enum class RecEventType {
        REC_EVENT_NORMAL, REC_EVENT_ALERT, REC_EVENT_POS, REC_EVENT_TIMELAPSE, REC_EVENT_IVA, REC_EVENT_FACE,
    }

    fun checkEventValid(dsId: Int, eventId: Long, mountId: Int, archId: Int) = WebApi(
        api = API,
        method = METHOD_CHECK_EVENT_VALID,
        version = VERSION_4,
        requestMethod = WebApi.HTTP_POST,
        respClazz = CheckEventValidModel::class.java
    ).fields {
        // The detail flag is always true and the event type is always the normal code 0. The dsId,
        // eventId, mountId and archId values come from the caller unchanged.
        KEY_CHK_DETAIL to true
        KEY_REC_EVENT_TYPE to RecEventType.REC_EVENT_NORMAL.ordinal
        KEY_DS_ID to dsId
        KEY_EVENT_ID to eventId
        KEY_MOUNT_ID to mountId
        KEY_ARCH_ID to archId
    }


}
