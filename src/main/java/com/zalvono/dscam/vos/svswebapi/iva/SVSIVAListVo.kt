/*
 * Gson model of the analytics task list, with JSON keys held as companion constants. Each task
 * stores raw codes and strings privately and exposes getters that map codes to DVAAnalyzeType and
 * DVARegionType, turn det_fg_obj into SmartDetectionMode values, and parse coordinate strings into
 * PointF lists. Every getter recomputes on each access, so callers in loops should keep the
 * result. SVSIVASaveVo reuses the task type.
 */
package com.zalvono.dscam.vos.svswebapi.iva

import android.graphics.PointF
import com.google.gson.annotations.SerializedName
import com.zalvono.dscam.cameraedit.CamEditDefine.SmartDetectionMode
import com.zalvono.svslib.core.define.SVSDVADefine.DVAAnalyzeType
import com.zalvono.svslib.core.define.SVSDVADefine.DVARegionType
import com.zalvono.svslib.core.vos.BasicVo

/**
 * Status fields come from BasicVo's no-argument constructor, and data carries the task array.
 */
class SVSIVAListVo (
    val data : SVSIVADataVo
) : BasicVo() {
    /**
     * Gson fills task straight from the JSON key of the same name.
     */
    class SVSIVADataVo (
        val task : List<SVSIVATaskVo>
    ) {
        /**
         * One JSON task entry; renaming a companion constant changes the wire key it binds to.
         */
        class SVSIVATaskVo (
            @SerializedName(CREATED_BY_SYNOCAM) val createdBySynocam : Boolean,

            val id : Int,
            @SerializedName("camera_id") val cameraId : Int,
            @SerializedName(AnalyzeType) private val _analyzeType : Int,
            val enable : Boolean,

            @SerializedName(RegionType) private val _regionType : Int,
            @SerializedName(DetectRegion) private val _detectRegion : String?,
            @SerializedName(DetectRegionCount) val detectRegionCount : Int,
            @SerializedName(DetectFGObject) private val detectFGObject: Int,
            @SerializedName(PeopleRecordSetting) val peopleRecordingSetting : Int,

            @SerializedName(EnableMinDuration) val enableMinDuration : Boolean,
            @SerializedName(MinDuration) val minDuration : Int,
            @SerializedName(EnableTooManyPeopleInRegion) val enableTooManyPeopleInRegion : Boolean,
            @SerializedName(TooManyPeopleInRegionThreshold) val tooManyPeopleInRegionThreshold : Int,
            @SerializedName(EnableNoTriggerStationaryPeople) val enableNoTriggerStationaryPeople : Boolean,
            @SerializedName(VehicleRecordSetting) val vehicleRecordingSetting : Int,
            @SerializedName(MinDurationVehicle) val minDurationVehicle : Int,
            @SerializedName(EnableNoTriggerStationaryVehicle) val enableNoTriggerStationaryVehicle : Boolean,
            @SerializedName(EnableBothPeopleVehicleDetected) val enableBothPeopleVehicleDetected : Boolean,

            @SerializedName(FenceLine) private val _fenceLine : String?,
            @SerializedName(FenceDirFlag) val fenceDirFlag : Int
        ) {
            // These are const so they can be used inside @SerializedName; they must match the
            // server's field names.
            companion object {
                const val CREATED_BY_SYNOCAM = "created_by_synocam"

                const val AnalyzeType = "analyze_type"
                const val DetectFGObject = "det_fg_obj"

                const val RegionType = "region_type"
                const val DetectRegion = "det_region"
                const val DetectRegionCount = "det_region_cnt"
                const val PeopleRecordSetting = "people_record_setting"

                const val EnableMinDuration = "enable_min_duration"
                const val MinDuration = "min_duration"
                const val EnableTooManyPeopleInRegion = "enable_too_many_people_in_region"
                const val TooManyPeopleInRegionThreshold = "too_many_people_in_region_threshold"
                const val EnableNoTriggerStationaryPeople = "enable_no_trigger_stationary_people"
                const val VehicleRecordSetting = "vehicle_record_setting"
                const val MinDurationVehicle = "min_duration_vehicle"
                const val EnableNoTriggerStationaryVehicle = "enable_no_trigger_stationary_vehicle"
                const val EnableBothPeopleVehicleDetected = "enable_both_people_vehicle_detected"
                const val FenceLine = "fence_line"
                const val FenceDirFlag = "fence_dir_flag"
            }

            // The enum is looked up on every read, and the !! throws NullPointerException if get
            // returns null for an unknown code.
            val analyzeType : DVAAnalyzeType get() = DVAAnalyzeType.get(_analyzeType)!!

            // Builds a new LinkedHashSet on each read by testing det_fg_obj with each mode's
            // isEnable, so the order is always People, Vehicle, Pet; if none match, the set is
            // empty.
            val detectionModes : Set<SmartDetectionMode> get() =
                LinkedHashSet<SmartDetectionMode>().apply {
                    if (SmartDetectionMode.People.isEnable(detectFGObject)) {
                        add(SmartDetectionMode.People)
                    }
                    if (SmartDetectionMode.Vehicle.isEnable(detectFGObject)) {
                        add(SmartDetectionMode.Vehicle)
                    }
                    if (SmartDetectionMode.Pet.isEnable(detectFGObject)) {
                        add(SmartDetectionMode.Pet)
                    }
                }

            // Throws NullPointerException like analyzeType if DVARegionType.get returns null.
            val regionType : DVARegionType get() = DVARegionType.get(_regionType)!!

            // Regions are separated by ';', each region is a flat "x,y,x,y,..." list
            val detectRegion : List<List<PointF>> get() =
                _detectRegion?.split(";")?.filter { it.isNotBlank() }?.map { strRegion ->
                    strRegion.split(",").chunked(2).map { strPos ->
                        PointF(strPos[0].toFloat(), strPos[1].toFloat())
                    }
                } ?: emptyList()

            // Pairs a flat list into points: "10,20,30,40" gives PointF(10,20) and PointF(30,40).
            // Null gives an empty list. The string needs an even count of numbers.
            val fenceLine : List<PointF> get() =
                _fenceLine?.split(",")?.chunked(2)
                    ?.map { PointF(it[0].toFloat(), it[1].toFloat()) }
                    ?: emptyList()
        }
    }
}
