/*
 * Holds the editable detection regions for a camera edit screen, each wrapping a node-editable
 * overlay area. initData builds an untouched original list from the bundle's points, plus a
 * working list of clones. Only the first regionCount working models are enabled, and a mediator
 * pushes that prefix to the adapter. Adding raises the count, removing swaps a model past the
 * enabled range, and reset re-clones the originals. getEditResult packs the type, every region's
 * points, the selected index and the count into an Intent. initData must run before the getters
 * that use !! are read.
 */
package com.zalvono.dscam.cameraedit

import android.app.Application
import android.content.Intent
import android.graphics.PointF
import android.os.Bundle
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.zalvono.dscam.models.CamModel
import com.zalvono.svs.synoplayer.overlay.GroupEditMode
import com.zalvono.svs.synoplayer.overlay.OverlayElement
import com.zalvono.svs.synoplayer.overlay.geometry.OverlayArea
import com.zalvono.svs.synoplayer.overlay.geometry.mutable.nodeeditable.NodeEditableOverlayArea
import com.zalvono.svslib.core.define.SVSDVADefine
import com.zalvono.svslib.ui.bind.RestorableLiveData
import com.zalvono.svslib.ui.utils.updateField
import java.io.Serializable
import kotlin.reflect.KFunction

class CamPeopleVehicleDetectionEditRegionViewModel(application: Application) : CamEditGroupBaseViewModel(application) {

    private val regionTypeField = RestorableLiveData(SVSDVADefine.DVARegionType.INCLUDE)
    /**
     * Unedited models parsed from the bundle; reset builds fresh clones from these, so edits to
     * the working list never reach this list.
     */
    private var originRegionModelList = ArrayList<CamPeopleVehicleDetectionRegionModel>()
    private val regionModelListField = RestorableLiveData(ArrayList<CamPeopleVehicleDetectionRegionModel>())
    private val selectedRegionModelField = MutableLiveData<CamPeopleVehicleDetectionRegionModel>()
    private val regionCountField = RestorableLiveData(0)
    // Only the first regionCount models of the list are in use
    private val enabledRegionModelListField = MediatorLiveData<List<CamPeopleVehicleDetectionRegionModel>>()
    /**
     * Invoked through each area's limit listener, which appendAreaProperty wires up, with the edit
     * mode in effect when the node limit was hit.
     */
    var onNodeLimitReachListener: ((mode: GroupEditMode) -> Unit)? = null
    /**
     * Mirrors dirtyField so that isChanged can read the flag directly.
     */
    private var isDirty = false

    val adapter: CamPeopleVehicleDetectionEditRegionAdapter by lazy {
        CamPeopleVehicleDetectionEditRegionAdapter().apply {
            onAddRegionClickListener = { addRegion() }
            onResetClickListener = { reset() }
            onItemClickListener = {
                if (selectedRegionModel != it) {
                    selectedRegionModelField.value = it
                }
            }
            // Removal can swap list entries and shrink the count, so the whole list is redrawn.
            onItemRemoveListener = {
                removeRegion(it)
                this.notifyDataSetChanged()
            }
        }
    }

    private fun setDirty(isDirty: Boolean) {
        dirtyField.value = isDirty
        this.isDirty = isDirty
    }

    override val fieldList: List<RestorableLiveData<out Serializable>>
        get() = listOf(
            regionTypeField,
            regionModelListField,
            regionCountField
        )

    init {
        // Both sources compute the same prefix, so a change to either the list or the count
        // refreshes it. With 5 models and a count of 3, the first 3 are shown. The count must not
        // exceed the list size, or subList throws.
        enabledRegionModelListField.addSource(regionModelListField) {
            enabledRegionModelListField.value = it.subList(0, regionCount)
        }
        enabledRegionModelListField.addSource(regionCountField) {
            enabledRegionModelListField.value = regionModelList.subList(0, it)
        }

        // Every model is recolored, including disabled ones, so that a re-enabled region already
        // matches the current type.
        regionTypeField.observeForever { type ->
            regionModelList.forEach {
                (it.overlayElement as NodeEditableOverlayArea).useSecondaryAreaColor = type == SVSDVADefine.DVARegionType.EXCLUDE
            }
        }
        groupEditModeField.observeForever { mode ->
            regionModelList.forEach {
                (it.overlayElement as NodeEditableOverlayArea).mode = mode
            }
        }
        enabledRegionModelListField.observeForever {
            adapter.dataList = it
        }
        selectedRegionModelField.observeForever {
            adapter.selectModel(it)
        }
    }

    override fun isChanged(): Boolean {
        return isDirty || super.isChanged()
    }

    override fun initData(camModel: CamModel, bundle: Bundle, callBack: ((Bundle) -> Unit)?) {
        // The bundle must hold region_type as a DVARegionType, or this cast throws.
        regionTypeField.value = bundle["region_type"] as SVSDVADefine.DVARegionType
        val areaLocations = CamEditGroupBaseActivity.parseRegionPoints(bundle)
        originRegionModelList = ArrayList(areaLocations
            .map { CamPeopleVehicleDetectionRegionModel(createArea(it)) }
            .also {
                // Marks the model at select_index before cloning, so the clone loop below can pick
                // up the selected model from the isSelect flag.
                it[bundle.getInt("select_index")]?.isSelect = true
            })
        // The originals got their listeners in createArea; the clones get their own here, so edits
        // to a clone mark the model dirty.
        val copiedRegionModelList = originRegionModelList.map { regionModel ->
            regionModel.clone().apply {
                if (isSelect) selectedRegionModelField.value = this
                appendAreaProperty(overlayElement as NodeEditableOverlayArea)
            }
        }
        regionModelListField.value = ArrayList(copiedRegionModelList)
        regionCountField.value = bundle.getInt("region_count")

        regionTypeField.apply()
        regionModelListField.apply()
        regionCountField.apply()
        super.initData(camModel, bundle, callBack)
    }

    fun reset() {
        fieldList.forEach {
            // The list field is skipped because it is rebuilt below from clones of the originals.
            if (it != regionModelListField) {
                it.restore()
            }
        }
        val resetRegionModelList = originRegionModelList.map {
            it.clone().apply {
                appendAreaProperty(overlayElement as NodeEditableOverlayArea)
                // The current edit mode and the original area's color setting are copied onto each
                // clone.
                groupEditModeField.value?.let { (overlayElement as NodeEditableOverlayArea).mode = it }
                (overlayElement as NodeEditableOverlayArea).useSecondaryAreaColor = (it.overlayElement as NodeEditableOverlayArea).useSecondaryAreaColor
            }
        }
        // Clears the selection flags copied from the originals; selectFirstModel then points the
        // selection at the first model.
        resetRegionModelList.forEach { it.isSelect = false }
        regionModelListField.value = ArrayList(resetRegionModelList)
        selectFirstModel()
        setDirty(false)
    }

    fun updateRegionType(type: SVSDVADefine.DVARegionType) = updateField(regionTypeField, type)

    fun updateSelectedRegion(region: NodeEditableOverlayArea) {
        // Skips re-emitting a selection that is already current.
        if (selectedRegion == region) {
            return
        }
        // Becomes null if no working model owns the given area.
        selectedRegionModelField.value = regionModelListField.value?.firstOrNull { it.overlayElement == region }
    }

    private fun selectFirstModel() {
        selectedRegionModelField.value = regionModelList.firstOrNull()
    }

    private fun addRegion() {
        // Enables the next model already in the list; no new area is created.
        regionCountField.value = regionCount + 1
        setDirty(true)
    }

    private fun removeRegion(model: CamPeopleVehicleDetectionRegionModel) {
        // Example: with a count of 4, removing index 1 swaps it with index 3, and the count drops
        // to 3. The removed model stays at index 3 and can be enabled again by addRegion.
        val nextInvisibleIndex = regionCount - 1
        val removedIndex = regionModelList.indexOf(model)
        // Swap the removed model with the last enabled one so it falls out of the enabled range
        if (removedIndex != nextInvisibleIndex) {
            regionModelList[removedIndex] = regionModelList[nextInvisibleIndex]
            regionModelList[nextInvisibleIndex] = model
        }
        regionCountField.value = regionCount - 1
        if (selectedRegionModel == model) {
            selectedRegionModel?.isSelect = false
            selectFirstModel()
        }
        setDirty(true)
    }

    private fun createArea(location: List<PointF>): NodeEditableOverlayArea {
        return NodeEditableOverlayArea(location).apply {
            appendAreaProperty(this)
        }
    }

    private fun appendAreaProperty(area: NodeEditableOverlayArea) {
        // Forwards the area's limit event to the listener current at the time it fires, so the
        // listener can be set after the areas exist.
        area.onLimitReachListener = { onNodeLimitReachListener?.invoke(it) }
        area.addOnChangedListener { setDirty(true) }
        area.useSecondaryAreaColor = regionType == SVSDVADefine.DVARegionType.EXCLUDE
    }

    fun getEditResult(): Intent {
        val result = Intent()
        result.putExtra("region_type", regionType)
        // Writes points for every model, enabled or not, each under its own index key;
        // region_count tells the reader how many of them are in use.
        regionModelList.forEachIndexed { index, camRectangleDetectionRegionModel ->
            result.putParcelableArrayListExtra(CamEditGroupBaseActivity.getPositionKey(index), (camRectangleDetectionRegionModel.overlayElement as OverlayArea).points)
        }
        // Falls back to index 0 when no model is flagged as selected, since indexOfFirst returns
        // -1 then.
        val selectedIndex = regionModelList.indexOfFirst { it.isSelect }.coerceAtLeast(0)
        result.putExtra("select_index", selectedIndex)
        result.putExtra("region_count", regionCount)
        return result
    }

    private val selectedRegion: NodeEditableOverlayArea?
        get() = (selectedRegionModel?.overlayElement as? NodeEditableOverlayArea)

    private val selectedRegionModel: CamPeopleVehicleDetectionRegionModel?
        get() = selectedRegionModelField.value

    val regionType: SVSDVADefine.DVARegionType
        get() = regionTypeField.value!!

    val regionModelList: ArrayList<CamPeopleVehicleDetectionRegionModel>
        get() = regionModelListField.value ?: ArrayList()

    private val regionCount: Int
        get() = regionCountField.value!!

    /**
     * Exposes the observe function of the enabled prefix, not the full list, so callers only see
     * the regions in use.
     */
    val observeRegionModelList
        get() = enabledRegionModelListField::observe

    val observeRegionType
        get() = regionTypeField::observe
}
