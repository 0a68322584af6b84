/*
 * Builds one IVA task save request in edit mode that combines detection modes, a both-detected
 * record flag, the zone settings, and the people and vehicle settings. Its keys and value mappings
 * repeat those of the separate mode, zone, people and vehicle requests, so a key renamed there
 * must also be renamed here. Every argument except the three ids defaults to null and goes to
 * appendParam with its key, in the order written.
 */
package com.zalvono.dscam.webapi.param.iva

import com.zalvono.dscam.cameraedit.CamEditDefine.SmartDetectionMode
import com.zalvono.svslib.core.define.SVSDVADefine.DVARegionType
import com.zalvono.svslib.core.define.SVSDVADefine.DVATargetRecordSetting

class SVSIVAPeopleVehicleDetectionSaveParam(
        dsId: Int,
        camId: Int,
        taskId: Int,
        detectionModes: Set<SmartDetectionMode>? = null,
        recordWhenBothDetect: Boolean? = null,
        regionType: DVARegionType? = null,
        region: String? = null,
        regionCount: Int? = null,
        isPeopleRecordByRule: Boolean? = null,
        isEnablePeopleRecordLoitering: Boolean? = null,
        peopleRecordLoiteringThreshold: Int? = null,
        isEnableCrowdedDetect: Boolean? = null,
        crowdedDetectThreshold: Int? = null,
        peopleNoTriggerStationary: Boolean? = null,
        isVehicleRecordByRule: Boolean? = null,
        vehicleRecordLoiteringThreshold: Int? = null,
        vehicleNoTriggerStationary: Boolean? = null): SVSIVASaveParam(dsId, camId, taskId) {

    init {
        // SmartDetectionMode
        appendParam(detectionModes, "det_fg_obj", { SmartDetectionMode.getDVASmartTagCategoryMask(it) })
        // Sent as given under enable_both_people_vehicle_detected. Of the requests shown, only
        // this one carries this key.
        appendParam(recordWhenBothDetect, "enable_both_people_vehicle_detected")
        // SVSIVADetectionZoneSaveParam
        appendParam(regionType, "region_type", { it.ordinal })
        appendParam(region, "det_region")
        appendParam(regionCount, "det_region_cnt")
        // SVSIVADetectionPeopleSaveParam
        appendParam(isPeopleRecordByRule, "people_record_setting", { if (it) DVATargetRecordSetting.RECORD_BY_RULES.value else DVATargetRecordSetting.RECORD_ALL.value })
        appendParam(isEnablePeopleRecordLoitering, "enable_min_duration")
        appendParam(peopleRecordLoiteringThreshold, "min_duration")
        appendParam(isEnableCrowdedDetect, "enable_too_many_people_in_region")
        appendParam(crowdedDetectThreshold, "too_many_people_in_region_threshold")
        appendParam(peopleNoTriggerStationary, "enable_no_trigger_stationary_people")
        // SVSIVADetectionVehicleSaveParam
        appendParam(isVehicleRecordByRule, "vehicle_record_setting", { if (it) DVATargetRecordSetting.RECORD_BY_RULES.value else DVATargetRecordSetting.RECORD_ALL.value })
        appendParam(vehicleRecordLoiteringThreshold, "min_duration_vehicle")
        appendParam(vehicleNoTriggerStationary, "enable_no_trigger_stationary_vehicle")
    }
}
