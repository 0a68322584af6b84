/*
 * Holds the editable state of a non-idle detection zone: the region type, the region shapes as
 * overlay areas, and how many of those regions are enabled. parseResponse fills these fields from
 * a task, and getSaveParam turns them back into a save parameter. createIntent packs the same
 * state into an Intent for an editor screen, and onGoto launches it through the launcher made in
 * init(context). If init was not called, onGoto does nothing. The launcher's result replaces the
 * regions and the count and marks the model dirty. A MediatorLiveData derives the enabled list
 * from the region list and the count.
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
import com.zalvono.dscam.cameraedit.detection.CamSmartDetectionBaseViewModel
import com.zalvono.dscam.vos.svswebapi.iva.SVSIVAListVo
import com.zalvono.dscam.webapi.param.iva.SVSIVAPeopleVehicleDetectionSaveParam
import com.zalvono.svs.synoplayer.overlay.geometry.OverlayArea
import com.zalvono.svslib.core.define.SVSDVADefine
import com.zalvono.svslib.ui.bind.RestorableLiveData
import com.zalvono.svslib.ui.utils.updateField
import kotlin.reflect.KFunction

class CameraDetectionZoneViewModel(application: Application) : CamSmartDetectionBaseViewModel(application) {
    companion object {
        const val REGION_TYPE = "region_type"
        const val REGION_COUNT = "region_count"
    }

    override val analyzeType = SVSDVADefine.DVAAnalyzeType.NON_IDLE_ZONE
    /**
     * These three fields are what fieldList hands to the base class.
     */
    private val regionTypeField = RestorableLiveData(SVSDVADefine.DVARegionType.INCLUDE)
    private val regionListField = RestorableLiveData<List<OverlayArea>>(listOf())
    private val regionCountField = RestorableLiveData(0)
    private val enabledRegionListField = MediatorLiveData<List<OverlayArea>>()
    private var isDirty = false
    private var editNodeLauncher: ActivityResultLauncher<Intent>? = null
    override val fieldList: List<RestorableLiveData<*>>
        get() = listOf(regionTypeField, regionListField, regionCountField)
    val observeRegionType
        get() = regionTypeField::observe
    val observeRegionList
        get() = enabledRegionListField::observe
    private val apiRegionEditResult
        get() = regionList.joinToString(";") { area -> area.points.joinToString(",") { "${it.x},${it.y}" } }
    private val regionType
        get() = regionTypeField.value!!
    private val regionList
        get() = regionListField.value ?: emptyList()
    private val regionCount
        get() = regionCountField.value!!

    init {
        // Only the first regionCount regions are exposed as enabled
        enabledRegionListField.addSource(regionListField) {
            // subList relies on regionCount never exceeding the list size.
            enabledRegionListField.value = it.subList(0, regionCount)
        }
        enabledRegionListField.addSource(regionCountField) {
            // A count change slices the list that is current at that moment.
            enabledRegionListField.value = regionList.subList(0, it)
        }
        // Recolours the existing areas when the type changes, so EXCLUDE regions use the secondary
        // colour.
        regionTypeField.observeForever { type ->
            regionList.forEach { it.useSecondaryAreaColor = type == SVSDVADefine.DVARegionType.EXCLUDE }
        }
    }

    /**
     * isDirty is set only by an editor result and is combined with the base class's own check.
     */
    override fun isChanged() = isDirty || super.isChanged()
    fun updateRegionType(type: SVSDVADefine.DVARegionType) {
        updateField(regionTypeField, type)
    }
    fun init(context: FragmentActivity) {
        editNodeLauncher = createEditRegionLauncher(context)
    }

    override fun onGoto(intent: Intent) {
        editNodeLauncher?.launch(intent)
    }

    override fun parseResponse(taskVo: SVSIVAListVo.SVSIVADataVo.SVSIVATaskVo) {
        regionTypeField.value = taskVo.regionType
        // The response must contain at least one region, because first() throws on an empty list.
        regionListField.value = taskVo.detectRegion.map { createDetectionArea(it) }.also { it.first().isFocus = true }
        regionCountField.value = taskVo.detectRegionCount
        super.parseResponse(taskVo)
    }

    override fun getSaveParam(dsId: Int, camId: Int): SVSIVAPeopleVehicleDetectionSaveParam {
        return SVSIVAPeopleVehicleDetectionSaveParam(
            dsId, camId, taskId,
            regionType = regionType,
            region = apiRegionEditResult,
            regionCount = regionCount
        )
    }

    override fun createIntent(target: Class<out Activity>): Intent {
        return super.createIntent(target).apply {
            putExtra(REGION_TYPE, regionType)
            // Each region's points go under their own per-index key, and the cast requires points
            // to be an ArrayList.
            regionList.forEachIndexed { index, area ->
                @Suppress("UNCHECKED_CAST")
                putParcelableArrayListExtra(CamEditGroupBaseActivity.getPositionKey(index), area.points as ArrayList<PointF>)
            }
            putExtra(REGION_COUNT, regionCount)
        }
    }

    private fun createEditRegionLauncher(context: FragmentActivity): ActivityResultLauncher<Intent> {
        // AndroidX requires registration before the activity reaches STARTED, so init must run
        // early in its lifecycle.
        return context.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                // A result with no extras leaves all state untouched.
                val data = it.data?.extras ?: return@registerForActivityResult
                val locations = CamEditGroupBaseActivity.parseRegionPoints(data)
                // New areas take their colour from the current regionType.
                regionListField.value = locations.map { createDetectionArea(it) }
                regionCountField.value = data.getInt(REGION_COUNT)
                setDirty(true)
            }
        }
    }

    /**
     * Updates both the observable field and the flag that isChanged reads.
     */
    private fun setDirty(isDirty: Boolean) {
        dirtyField.value = isDirty
        this.isDirty = isDirty
    }
    private fun createDetectionArea(points: List<PointF>) = OverlayArea(points).apply {
        useSecondaryAreaColor = regionType == SVSDVADefine.DVARegionType.EXCLUDE
    }

}
