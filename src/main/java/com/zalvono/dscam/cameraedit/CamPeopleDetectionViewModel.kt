/*
 * Bridges a camera's people-detection task settings between the server response and the edit
 * screen. parseResponse copies the task values into the nested PeopleDetectViewModel's restorable
 * fields, then hands the task to the base class. getSaveParam reads the same fields back to build
 * the save request. The loitering and crowded switches load as enabled only when the task records
 * by rules, and record-by-rules is saved as true whenever either switch is on. The base class
 * reaches the five fields through the fieldList override.
 */
package com.zalvono.dscam.cameraedit

import android.app.Application
import androidx.lifecycle.ViewModel
import com.zalvono.dscam.cameraedit.detection.CamSmartDetectionBaseViewModel
import com.zalvono.dscam.vos.svswebapi.iva.SVSIVAListVo
import com.zalvono.dscam.webapi.param.iva.SVSIVADetectionPeopleSaveParam
import com.zalvono.svslib.core.define.SVSDVADefine.DVAAnalyzeType
import com.zalvono.svslib.core.define.SVSDVADefine.DVATargetRecordSetting
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.ui.bind.RestorableLiveData
import com.zalvono.svslib.ui.utils.updateField

/**
 * People detection view model, holding the people detection related parameters.
 */
class CamPeopleDetectionViewModel(application: Application) : CamSmartDetectionBaseViewModel(application) {

    // DVA specific parameters
    val peopleDetect = PeopleDetectViewModel()

    /**
     * Delegates to the nested model, so its five people fields are the only ones the base class
     * sees here.
     */
    override val fieldList: List<RestorableLiveData<out Any>>
        get() = peopleDetect.fieldList

    override val analyzeType: DVAAnalyzeType
        get() = DVAAnalyzeType.NON_IDLE_ZONE

    /**
     * Arguments are positional, in this order: record-by-rules, enable minimum duration, minimum
     * duration seconds, enable too-many-people, people limit, no-trigger-stationary. For example,
     * loitering off and crowded on with a limit of 5 sends record-by-rules true, minimum duration
     * off and limit 5.
     */
    override fun getSaveParam(dsId: Int, camId: Int): SVSIVADetectionPeopleSaveParam {
        return SVSIVADetectionPeopleSaveParam(dsId, camId, taskId, peopleDetect.run {
            isEnableRecordLoitering || isEnableCrowdedDetect // record by rules.
        }, peopleDetect.run {
            isEnableRecordLoitering // enable min duration.
        }, peopleDetect.run {
            recordLoiteringThreshold // min duration seconds.
        }, peopleDetect.run {
            isEnableCrowdedDetect // enable too many people detect.
        }, peopleDetect.run {
            crowdedDetectThreshold // max limit number of people.
        }, peopleDetect.run { noTriggerStationary })
    }

    /**
     * Fills the people fields first, then lets the base class parse the rest of the task.
     */
    override fun parseResponse(taskVo: SVSIVAListVo.SVSIVADataVo.SVSIVATaskVo) {
        parsePeopleDetectParam(taskVo)
        super.parseResponse(taskVo)
    }

    private fun parsePeopleDetectParam(task: SVSIVAListVo.SVSIVADataVo.SVSIVATaskVo) {
        // Any setting other than RECORD_BY_RULES forces both enable flags to false, whatever the
        // task's own flags say; thresholds and the stationary flag are copied unchanged.
        val recordBySetting = DVATargetRecordSetting.get(task.peopleRecordingSetting) == DVATargetRecordSetting.RECORD_BY_RULES
        peopleDetect.run {
            updateRecordLoiteringEnable(recordBySetting && task.enableMinDuration)
            updateLoiteringThreshold(task.minDuration)
            updateCrowdedDetectEnable(recordBySetting && task.enableTooManyPeopleInRegion)
            updateCrowdedDetectThreshold(task.tooManyPeopleInRegionThreshold)
            updateNoTriggerStationary(task.enableNoTriggerStationaryPeople)
        }
    }

    /**
     * Holds the five people-detection values, with observe references for the UI, non-null getters
     * for saving, and update methods that write through updateField.
     */
    class PeopleDetectViewModel : ViewModel(), TagName {

        private val enableRecordLoiteringField = RestorableLiveData(false)
        /**
         * Starts at -1 until a parsed task supplies its minimum duration.
         */
        private val recordLoiteringThresholdField = RestorableLiveData(-1)
        private val noTriggerStationaryField = RestorableLiveData(false)
        private val enableCrowdedDetectField = RestorableLiveData(false)
        private val crowdedDetectThresholdField = RestorableLiveData(-1)

        /**
         * Each reference is bound to its field, so callers can subscribe without access to the
         * field itself.
         */
        val observeRecordLoiteringEnable = enableRecordLoiteringField::observe
        val observeRecordLoiteringThreshold = recordLoiteringThresholdField::observe
        val observeNoTriggerStationary = noTriggerStationaryField::observe

        val observeCrowdedDetectEnable = enableCrowdedDetectField::observe
        val observeCrowdedDetectThreshold = crowdedDetectThresholdField::observe

        /**
         * The !! getters depend on every field starting with a non-null value and throw if one is
         * later set to null.
         */
        val isEnableRecordLoitering: Boolean
            get() = enableRecordLoiteringField.value!!

        val recordLoiteringThreshold: Int
            get() = recordLoiteringThresholdField.value!!

        val noTriggerStationary: Boolean
            get() = noTriggerStationaryField.value!!

        val isEnableCrowdedDetect: Boolean
            get() = enableCrowdedDetectField.value!!

        val crowdedDetectThreshold: Int
            get() = crowdedDetectThresholdField.value!!

        /**
         * Builds a new list on each access, in the same order as the fields are declared.
         */
        val fieldList: List<RestorableLiveData<out Any>>
            get() = listOf(
                enableRecordLoiteringField,
                recordLoiteringThresholdField,
                noTriggerStationaryField,
                enableCrowdedDetectField,
                crowdedDetectThresholdField
            )

        fun updateRecordLoiteringEnable(isEnable: Boolean) {
            updateField(enableRecordLoiteringField, isEnable)
        }

        fun updateLoiteringThreshold(threshold: Int) {
            updateField(recordLoiteringThresholdField, threshold)
        }

        fun updateNoTriggerStationary(isEnable: Boolean) {
            updateField(noTriggerStationaryField, isEnable)
        }

        fun updateCrowdedDetectEnable(isEnable: Boolean) {
            updateField(enableCrowdedDetectField, isEnable)
        }

        fun updateCrowdedDetectThreshold(threshold: Int) {
            updateField(crowdedDetectThresholdField, threshold)
        }
    }
}
