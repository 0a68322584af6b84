/*
 * Holds the vehicle detection settings for one analysis task: parseResponse fills them from a
 * fetched task, the fragment edits them, and getSaveParam packs them into a save request. The
 * three values live in RestorableLiveData fields inside the nested VehicleDetectViewModel, which
 * exposes getters, updaters and observe functions. fieldList hands those same fields to the base
 * class.
 */
package com.zalvono.dscam.cameraedit

import android.app.Application
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.zalvono.dscam.cameraedit.detection.CamSmartDetectionBaseViewModel
import com.zalvono.dscam.vos.svswebapi.iva.SVSIVAListVo
import com.zalvono.dscam.webapi.param.iva.SVSIVADetectionVehicleSaveParam
import com.zalvono.svslib.core.define.SVSDVADefine
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.ui.bind.RestorableLiveData
import com.zalvono.svslib.ui.utils.updateField
import kotlin.reflect.KFunction2

class CamVehicleDetectionViewModel(application: Application) : CamSmartDetectionBaseViewModel(application) {

    val vehicleDetect = VehicleDetectViewModel()

    override val analyzeType: SVSDVADefine.DVAAnalyzeType = SVSDVADefine.DVAAnalyzeType.NON_IDLE_ZONE

    /**
     * Delegates to vehicleDetect, which builds a new list on every read, so only the contained
     * fields are shared, not the list.
     */
    override val fieldList: List<RestorableLiveData<out Any>> get() {
        return vehicleDetect.fieldList
    }

    override fun parseResponse(taskVo: SVSIVAListVo.SVSIVADataVo.SVSIVATaskVo) {
        parseVehicleDetectParam(taskVo)
        super.parseResponse(taskVo)
    }

    /**
     * Reads the three values with !!, so it throws if any field holds null; the fields start with
     * non-null defaults.
     */
    override fun getSaveParam(dsId: Int, camId: Int): SVSIVADetectionVehicleSaveParam {
        return SVSIVADetectionVehicleSaveParam(
            dsId, camId, taskId,
            vehicleDetect.isEnableRecordLoitering(),
            vehicleDetect.getRecordLoiteringThreshold(),
            vehicleDetect.getNoTriggerStationary()
        )
    }

    private fun parseVehicleDetectParam(taskVo: SVSIVAListVo.SVSIVADataVo.SVSIVATaskVo) {
        // True only when the task's recording setting maps to RECORD_BY_RULES; any other mapped
        // setting leaves loitering recording off.
        val isLoiteringEnable =
            (SVSDVADefine.DVATargetRecordSetting.get(taskVo.vehicleRecordingSetting) == SVSDVADefine.DVATargetRecordSetting.RECORD_BY_RULES)
        with(vehicleDetect) {
            updateRecordLoiteringEnable(isLoiteringEnable)
            updateLoiteringThreshold(taskVo.minDurationVehicle)
            updateNoTriggerStationary(taskVo.enableNoTriggerStationaryVehicle)
        }
    }

    /**
     * Groups the vehicle fields; the outer view model creates one instance and exposes it as
     * vehicleDetect.
     */
    class VehicleDetectViewModel : ViewModel(), TagName {

        private val enableRecordLoiteringField = RestorableLiveData(false)
        /**
         * -1 is the value held until a task is parsed.
         */
        private val recordLoiteringThresholdField = RestorableLiveData(-1)
        private val noTriggerStationaryField = RestorableLiveData(false)

        /**
         * True if at least one of the three fields reports itself dirty, false when none do.
         */
        fun isDirty(): Boolean {
            return fieldList.any { it.isDirty }
        }

        val fieldList: List<RestorableLiveData<out Any>>
            get() = listOf(
                enableRecordLoiteringField,
                recordLoiteringThresholdField,
                noTriggerStationaryField
            )

        /** Observe functions bound to the backing fields */
        val observeRecordLoiteringEnable: KFunction2<LifecycleOwner, Observer<in Boolean>, Unit>
            get() = enableRecordLoiteringField::observe

        /**
         * Bound references to each field's observe, so callers can attach observers without
         * getting hold of the field itself and setting its value.
         */
        val observeRecordLoiteringThreshold: KFunction2<LifecycleOwner, Observer<in Int>, Unit>
            get() = recordLoiteringThresholdField::observe

        val observeNoTriggerStationary: KFunction2<LifecycleOwner, Observer<in Boolean>, Unit>
            get() = noTriggerStationaryField::observe

        /** Public getters of the backing fields **/
        fun isEnableRecordLoitering() = enableRecordLoiteringField.value!!
        /**
         * The !! throws if the field's value is null.
         */
        fun getRecordLoiteringThreshold() = recordLoiteringThresholdField.value!!
        fun getNoTriggerStationary() = noTriggerStationaryField.value!!

        fun updateRecordLoiteringEnable(isEnable: Boolean) {
            updateField(enableRecordLoiteringField, isEnable)
        }

        fun updateLoiteringThreshold(threshold: Int) {
            updateField(recordLoiteringThresholdField, threshold)
        }

        fun updateNoTriggerStationary(isEnable: Boolean) {
            updateField(noTriggerStationaryField, isEnable)
        }
    }
}
