/*
 * Builds an IVA task save request in edit mode that carries only people settings. Each setting is
 * an optional argument that defaults to null and is handed to appendParam with its request key.
 */
package com.zalvono.dscam.webapi.param.iva

import com.zalvono.svslib.core.define.SVSDVADefine.DVATargetRecordSetting

class SVSIVADetectionPeopleSaveParam(
        dsId: Int,
        camId: Int,
        taskId: Int,
        isPeopleRecordByRule: Boolean? = null,
        isEnablePeopleRecordLoitering: Boolean? = null,
        peopleRecordLoiteringThreshold: Int? = null,
        isEnableCrowdedDetect: Boolean? = null,
        crowdedDetectThreshold: Int? = null,
        peopleNoTriggerStationary: Boolean? = null): SVSIVASaveParam(dsId, camId, taskId) {

    init {
        // The boolean is not sent as such: true sends RECORD_BY_RULES.value and false sends
        // RECORD_ALL.value.
        appendParam(
                isPeopleRecordByRule,
                "people_record_setting",
                { if (it) DVATargetRecordSetting.RECORD_BY_RULES.value else DVATargetRecordSetting.RECORD_ALL.value })
        appendParam(isEnablePeopleRecordLoitering, "enable_min_duration")
        appendParam(peopleRecordLoiteringThreshold, "min_duration")
        appendParam(isEnableCrowdedDetect, "enable_too_many_people_in_region")
        appendParam(crowdedDetectThreshold, "too_many_people_in_region_threshold")
        appendParam(peopleNoTriggerStationary, "enable_no_trigger_stationary_people")
    }
}
