/*
 * Vehicle counterpart of the people request: builds an IVA task save request in edit mode from
 * three optional vehicle settings, each defaulting to null.
 */
package com.zalvono.dscam.webapi.param.iva

import com.zalvono.svslib.core.define.SVSDVADefine.DVATargetRecordSetting

class SVSIVADetectionVehicleSaveParam(
        dsId: Int,
        camId: Int,
        taskId: Int,
        isVehicleRecordByRule: Boolean? = null,
        vehicleRecordLoiteringThreshold: Int? = null,
        vehicleNoTriggerStationary: Boolean? = null): SVSIVASaveParam(dsId, camId, taskId) {

    init {
        // Same mapping as for people: true gives RECORD_BY_RULES.value and false gives
        // RECORD_ALL.value.
        appendParam(
                isVehicleRecordByRule,
                "vehicle_record_setting",
                { if (it) DVATargetRecordSetting.RECORD_BY_RULES.value else DVATargetRecordSetting.RECORD_ALL.value })
        appendParam(vehicleRecordLoiteringThreshold, "min_duration_vehicle")
        appendParam(vehicleNoTriggerStationary, "enable_no_trigger_stationary_vehicle")
    }
}
