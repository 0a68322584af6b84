/*
 * Holds the editable settings of a people/vehicle detection task, loaded from a task value object
 * by parseResponse and turned back into a save parameter by getSaveParam. Each setting lives in a
 * RestorableLiveData field that the UI reaches through the observe references, and per-target
 * rules sit in the nested peopleDetect and vehicleDetect models, whose fields join fieldList.
 * Detection regions go to a separate editor activity as intent extras and come back through a
 * result launcher, so init(context) must run before onGoto can launch anything. The region list
 * and the region count are separate fields, and a mediator exposes only the counted prefix.
 */
package com.zalvono.dscam.cameraedit

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.PointF
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.zalvono.dscam.cameraedit.detection.CamSmartDetectionBaseViewModel
import com.zalvono.dscam.vos.svswebapi.iva.SVSIVAListVo
import com.zalvono.dscam.webapi.param.iva.SVSIVAPeopleVehicleDetectionSaveParam
import com.zalvono.svs.synoplayer.overlay.geometry.mutable.MutableOverlayArea
import com.zalvono.svslib.core.define.SVSDVADefine
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.ui.bind.RestorableLiveData
import com.zalvono.svslib.ui.utils.updateField
import kotlin.reflect.KFunction

class CamPeopleVehicleDetectionViewModel(application: Application) : CamSmartDetectionBaseViewModel(application) {
    /**
     * Set through setDirty by the change listener of each region area, so that edits to region
     * shapes count as changes alongside the restorable fields.
     */
    private var isDirty = false

    override val analyzeType: SVSDVADefine.DVAAnalyzeType = SVSDVADefine.DVAAnalyzeType.NON_IDLE_ZONE
    /**
     * Starts with only People selected until parseResponse loads the task.
     */
    private val detectionModesField = RestorableLiveData<Set<CamEditDefine.SmartDetectionMode>>(setOf(CamEditDefine.SmartDetectionMode.People))
    private val recordWhenBothDetectField = RestorableLiveData(false)

    private val regionTypeField = RestorableLiveData(SVSDVADefine.DVARegionType.INCLUDE)
    private val regionListField = RestorableLiveData<List<MutableOverlayArea>>(emptyList())
    /**
     * Number of regions in use; regionListField may hold more areas than this.
     */
    private val regionCountField = RestorableLiveData(0)
    // Holds only the first regionCount regions of regionListField
    private val enabledRegionListField = MediatorLiveData<List<MutableOverlayArea>>()

    /**
     * Method references let callers attach observers without access to the private fields.
     */
    val observeDetectionMode = detectionModesField::observe
    val observeRecordWhenBothDetect = recordWhenBothDetectField::observe
    private val detectionModes by detectionModesField
    val recordWhenBothDetect by recordWhenBothDetectField

    val observeRegionList = enabledRegionListField::observe
    /**
     * Joins every region, not only the counted ones, as x,y pairs separated by commas, with
     * regions separated by semicolons; PointF floats print with a decimal, so regions
     * [(1,2),(3,4)] and [(5,6)] give "1.0,2.0,3.0,4.0;5.0,6.0".
     */
    private val apiRegionEditResult: String
        get() = regionList.joinToString(";") { area -> area.points.joinToString(",") { point -> "${point.x},${point.y}" } }
    /**
     * Point lists of all regions, one per intent extra in createIntent.
     */
    private val regionEditResult: List<ArrayList<PointF>>
        get() = regionList.map { it.points }
    private val regionType: SVSDVADefine.DVARegionType by regionTypeField
    /**
     * A null list value reads as empty.
     */
    private val regionList: List<MutableOverlayArea>
        get() = regionListField.value ?: emptyList()
    private val regionCount by regionCountField

    init {
        // Each source recomputes the prefix using the other field's current value; regionCount
        // must not exceed the list size, or subList throws IndexOutOfBoundsException.
        enabledRegionListField.addSource(regionListField) { list ->
            enabledRegionListField.value = list.subList(0, regionCount)
        }
        // Runs when the count changes, cutting the current list to the new count.
        enabledRegionListField.addSource(regionCountField) { regionCoun ->
            enabledRegionListField.value = regionList.subList(0, regionCoun)
        }
    }

    val peopleDetect = PeopleDetectViewModel()
    val vehicleDetect = VehicleDetectViewModel()

    init {
        // Recolors the existing areas whenever the region type changes; map serves only to visit
        // each area, and its result is dropped.
        regionTypeField.observeForever { type ->
            regionList.map { region ->
                region.apply {
                    // EXCLUDE regions draw in the secondary area color, and INCLUDE regions in the
                    // normal one.
                    useSecondaryAreaColor = type == SVSDVADefine.DVARegionType.EXCLUDE
                }
            }
        }
    }

    /**
     * Stays null until init(context); until then onGoto does nothing, because of the safe call.
     */
    private var editNodeLauncher: ActivityResultLauncher<Intent>? = null
    override fun onGoto(intent: Intent) {
        editNodeLauncher?.launch(intent)
    }

    /**
     * Adds the region type, each region's points under its position key, the index of the first
     * focused region (indexOfFirst returns -1 when none is focused, which is raised to 0) and the
     * region count.
     */
    override fun createIntent(target: Class<out Activity>) = super.createIntent(target).apply {
        putExtra(REGION_TYPE, regionType)
        regionEditResult.forEachIndexed { position, points ->
            putParcelableArrayListExtra(CamEditGroupBaseActivity.getPositionKey(position), points)
        }
        putExtra("select_index", regionList.indexOfFirst(MutableOverlayArea::isFocus).coerceAtLeast(0))
        putExtra(REGION_COUNT, regionCount)
    }

    /**
     * Results other than RESULT_OK are ignored. Under AndroidX rules registration must happen
     * before the activity is started, so init belongs early in the activity's life.
     */
    private fun createEditRegionLauncher(context: FragmentActivity) =
        context.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            if (activityResult.resultCode != Activity.RESULT_OK) return@registerForActivityResult
            activityResult.data?.extras?.apply {
                // Type is set before the list, so createDetectionArea colors the new areas for the
                // new type.
                regionTypeField.value = get(CamPeopleVehicleDetectionViewModel.REGION_TYPE) as SVSDVADefine.DVARegionType
                // Rebuilds the areas from the returned points and focuses the one at select_index,
                // which must be a valid index into the parsed list.
                regionListField.value = CamEditGroupBaseActivity.parseRegionPoints(this).map { point -> createDetectionArea(point) }
                    .also { region -> region[getInt("select_index")].isFocus = true }
                regionCountField.value = getInt(CamPeopleVehicleDetectionViewModel.REGION_COUNT)
            }
        }

    /**
     * Builds a fresh list on each access, joining the top-level fields with both nested models'
     * fields.
     */
    override val fieldList: List<RestorableLiveData<*>> get() {
        return listOf(
            detectionModesField,
            recordWhenBothDetectField,

            regionTypeField,
            regionListField,
            regionCountField,

        ) + peopleDetect.getFieldList() + vehicleDetect.getFieldList()
    }

    /**
     * Region shape edits do not pass through the restorable fields, so the local flag is checked
     * as well.
     */
    override fun isChanged(): Boolean {
        return isDirty || super.isChanged()
    }
    /**
     * Keeps the base class's dirtyField and the local flag in step.
     */
    private fun setDirty(dirty: Boolean) {
        dirtyField.value = dirty
        isDirty = dirty
    }

    /**
     * Call with the hosting activity before any onGoto.
     */
    fun init(context: FragmentActivity) {
        editNodeLauncher = createEditRegionLauncher(context)
    }

    /**
     * Region type is set before the list so the new areas get the right color; taskVo.detectRegion
     * must not be empty, because first() throws NoSuchElementException on an empty list.
     */
    override fun parseResponse(taskVo: SVSIVAListVo.SVSIVADataVo.SVSIVATaskVo) {
        super.parseResponse(taskVo)
        regionTypeField.value = taskVo.regionType
        regionListField.value = taskVo.detectRegion.map { createDetectionArea(points = it) }.also { it.first().isFocus = true }
        regionCountField.value = taskVo.detectRegionCount
        detectionModesField.value = taskVo.detectionModes
        recordWhenBothDetectField.value = taskVo.enableBothPeopleVehicleDetected
        parsePeopleDetectParam(taskVo)
        parseVehicleDetectParam(taskVo)
    }

    /**
     * The people record-by-rule flag is true when either loitering or crowded detection is on; for
     * vehicles it simply mirrors the loitering switch.
     */
    override fun getSaveParam(dsId: Int, camId: Int) = SVSIVAPeopleVehicleDetectionSaveParam(
        dsId = dsId,
        camId = camId,
        taskId = taskId,
        detectionModes = detectionModes,
        recordWhenBothDetect = recordWhenBothDetect,
        regionType = regionType,
        region = apiRegionEditResult,
        regionCount = regionCount,

        isPeopleRecordByRule = peopleDetect.isEnableRecordLoitering || peopleDetect.isEnableCrowdedDetect,
        isEnablePeopleRecordLoitering = peopleDetect.isEnableRecordLoitering,
        peopleRecordLoiteringThreshold = peopleDetect.recordLoiteringThreshold,
        isEnableCrowdedDetect = peopleDetect.isEnableCrowdedDetect,
        crowdedDetectThreshold = peopleDetect.crowdedDetectThreshold,
        peopleNoTriggerStationary = peopleDetect.noTriggerStationary,

        isVehicleRecordByRule = vehicleDetect.isEnableRecordLoitering,
        vehicleRecordLoiteringThreshold = vehicleDetect.recordLoiteringThreshold,
        vehicleNoTriggerStationary = vehicleDetect.noTriggerStationary,
        )

    fun updateDetectionMode(modes: Set<CamEditDefine.SmartDetectionMode>) { updateField(detectionModesField, modes) }
    fun updateRecordWhenBothDetect(recordWhenBothDetect: Boolean) { updateField(recordWhenBothDetectField, recordWhenBothDetect) }

    /**
     * If the recording setting does not map to RECORD_BY_RULES, including when get returns null,
     * both switches turn off, but the thresholds are still copied; for example, record-by-rules
     * with enableMinDuration true and enableTooManyPeopleInRegion false enables only loitering.
     */
    private fun parsePeopleDetectParam(taskVo: SVSIVAListVo.SVSIVADataVo.SVSIVATaskVo) {
        val recordType: SVSDVADefine.DVATargetRecordSetting? = SVSDVADefine.DVATargetRecordSetting.get(taskVo.peopleRecordingSetting)
        val isRecordByRule = recordType == SVSDVADefine.DVATargetRecordSetting.RECORD_BY_RULES
        peopleDetect.updateRecordLoiteringEnable(isRecordByRule && taskVo.enableMinDuration)
        peopleDetect.updateLoiteringThreshold(taskVo.minDuration)
        peopleDetect.updateCrowdedDetectEnable(isRecordByRule && taskVo.enableTooManyPeopleInRegion)
        peopleDetect.updateCrowdedDetectThreshold(taskVo.tooManyPeopleInRegionThreshold)
        peopleDetect.updateNoTriggerStationary(taskVo.enableNoTriggerStationaryPeople)
    }

    /**
     * Vehicle loitering is enabled exactly when the recording setting maps to RECORD_BY_RULES,
     * with no separate duration flag.
     */
    private fun parseVehicleDetectParam(taskVo: SVSIVAListVo.SVSIVADataVo.SVSIVATaskVo) {
        val recordType: SVSDVADefine.DVATargetRecordSetting? = SVSDVADefine.DVATargetRecordSetting.get(taskVo.vehicleRecordingSetting)
        val isRecordByRule = recordType == SVSDVADefine.DVATargetRecordSetting.RECORD_BY_RULES
        vehicleDetect.updateRecordLoiteringEnable(isRecordByRule)
        vehicleDetect.updateLoiteringThreshold(taskVo.minDurationVehicle)
        vehicleDetect.updateNoTriggerStationary(taskVo.enableNoTriggerStationaryVehicle)
    }

    /**
     * Each area marks the model dirty on change and takes its color from the region type current
     * at creation.
     */
    private fun createDetectionArea(points: List<PointF>): MutableOverlayArea {
        return MutableOverlayArea(points).apply {
            addOnChangedListener { setDirty(true) }
            useSecondaryAreaColor = regionType == SVSDVADefine.DVARegionType.EXCLUDE
        }
    }

    /**
     * Settings shared by both target types; the thresholds hold -1 until the task values are
     * loaded.
     */
    abstract class DetectBaseViewModel : ViewModel(), TagName {
        private val enableRecordLoiteringField = RestorableLiveData(false)
        private val recordLoiteringThresholdField = RestorableLiveData(-1)
        private val noTriggerStationaryField = RestorableLiveData(false)
        val observeRecordLoiteringEnable = enableRecordLoiteringField::observe
        val observeRecordLoiteringThreshold = recordLoiteringThresholdField::observe
        val observeNoTriggerStationary = noTriggerStationaryField::observe
        val isEnableRecordLoitering by enableRecordLoiteringField
        val recordLoiteringThreshold by recordLoiteringThresholdField
        val noTriggerStationary by noTriggerStationaryField
        fun updateRecordLoiteringEnable(isEnable: Boolean) { updateField(enableRecordLoiteringField, isEnable) }
        fun updateLoiteringThreshold(threshold: Int) { updateField(recordLoiteringThresholdField, threshold) }
        fun updateNoTriggerStationary(isEnable: Boolean) { updateField(noTriggerStationaryField, isEnable) }
        /**
         * True as soon as any field in getFieldList reports itself dirty.
         */
        fun isDirty() = getFieldList().any { it.isDirty }
        /**
         * Open so subclasses can append their own fields, which then count for isDirty and for the
         * outer fieldList.
         */
        open fun getFieldList(): List<RestorableLiveData<*>> { return listOf(
            enableRecordLoiteringField,
            recordLoiteringThresholdField,
            noTriggerStationaryField,
        ) }
    }

    /**
     * Adds crowded-area detection, an on/off switch with its own threshold, to the base settings.
     */
    class PeopleDetectViewModel : DetectBaseViewModel() {
        private val enableCrowdedDetectField = RestorableLiveData(false)
        private val crowdedDetectThresholdField = RestorableLiveData(-1)
        val observeCrowdedDetectEnable = enableCrowdedDetectField::observe
        val observeCrowdedDetectThreshold = crowdedDetectThresholdField::observe
        val isEnableCrowdedDetect by enableCrowdedDetectField
        val crowdedDetectThreshold by crowdedDetectThresholdField
        fun updateCrowdedDetectEnable(isEnable: Boolean) { updateField(enableCrowdedDetectField, isEnable) }
        fun updateCrowdedDetectThreshold(threshold: Int) { updateField(crowdedDetectThresholdField, threshold) }

        override fun getFieldList(): List<RestorableLiveData<*>> {
            return (super.getFieldList() + listOf(
                enableCrowdedDetectField,
                crowdedDetectThresholdField
            ))
        }
    }

    /**
     * Vehicles use only the base settings.
     */
    class VehicleDetectViewModel : DetectBaseViewModel()

    /**
     * Extra keys shared with the region editor's intent.
     */
    companion object {
        const val REGION_TYPE = "region_type"
        const val REGION_COUNT = "region_count"
    }
}
