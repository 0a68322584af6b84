/*
 * Backs the screen that edits a camera's people and vehicle detection zones. initData turns the
 * region polygons in a Bundle into editable overlay areas and keeps those originals aside. The
 * screen edits clones of them, which reset() rebuilds. Adding or removing a region never creates
 * or deletes a polygon: it changes how many leading entries of the list are enabled, and the
 * adapter is shown only that prefix. Polygon edits and count changes set the dirty flag, and
 * getEditResult packs every region's points and the count into an Intent.
 */
package com.zalvono.dscam.cameraedit

import android.app.Application
import android.content.Intent
import android.graphics.PointF
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.zalvono.dscam.models.CamModel
import com.zalvono.svs.synoplayer.overlay.GroupEditMode
import com.zalvono.svs.synoplayer.overlay.geometry.OverlayArea
import com.zalvono.svs.synoplayer.overlay.geometry.mutable.nodeeditable.NodeEditableOverlayArea
import com.zalvono.svslib.core.define.SVSDVADefine
import com.zalvono.svslib.ui.bind.RestorableLiveData
import java.io.Serializable
import kotlin.reflect.KFunction2

class CameraDetectionZoneEditViewModel(application: Application) : CamEditGroupBaseViewModel(application) {
    @Suppress("UnstableApiUsage")
    private val regionTypeField = RestorableLiveData(SVSDVADefine.DVARegionType.INCLUDE)
    @Suppress("UnstableApiUsage")
    private var originRegionModelList : ArrayList<CamPeopleVehicleDetectionRegionModel> = arrayListOf()
    @Suppress("UnstableApiUsage")
    private val regionModelListField = RestorableLiveData<ArrayList<CamPeopleVehicleDetectionRegionModel>>(ArrayList())
    private val selectedRegionModelField = MutableLiveData<CamPeopleVehicleDetectionRegionModel>()
    @Suppress("UnstableApiUsage")
    private val regionCountField = RestorableLiveData(0)

    /**
     * Number of leading entries of regionModelList that are enabled; the list itself always keeps
     * every slot.
     */
    private val regionCount: Int
        get() = regionCountField.value!!
    private val regionModelList: ArrayList<CamPeopleVehicleDetectionRegionModel>
        get() = regionModelListField.value ?: arrayListOf()
    private val regionType: SVSDVADefine.DVARegionType
        get() = regionTypeField.value!!
    private val selectedRegionModel : CamPeopleVehicleDetectionRegionModel?
        get() = selectedRegionModelField.value
    private val selectedRegion: NodeEditableOverlayArea?
        get() = selectedRegionModel?.overlayElement as? NodeEditableOverlayArea

    // Only the first regionCount regions are enabled
    private val enabledRegionModelListField = MediatorLiveData<List<CamPeopleVehicleDetectionRegionModel>>().apply {
        // Both sources recompute the same prefix, so a change to either the list or the count
        // re-emits it; for example, 4 regions with a count of 2 emit the first two.
        addSource(regionModelListField) {
            this.value = it.take(regionCount)
        }
        addSource(regionCountField) {
            this.value = regionModelList.take(it)
        }
    }

    val adapter by lazy {
        CamPeopleVehicleDetectionEditRegionAdapter().apply {
            onAddRegionClickListener = { addRegion() }
            onResetClickListener = { reset() }
            // A click on the model that is already selected leaves the LiveData untouched.
            onItemClickListener = {
                if (selectedRegionModel != it) {
                    selectedRegionModelField.value = it
                }
            }
            // removeRegion swaps entries inside the same list instance, so the adapter is
            // refreshed explicitly here as well.
            onItemRemoveListener = {
                removeRegion(it)
                notifyDataSetChanged()
            }
        }
    }

    val observeRegionModelList: KFunction2<LifecycleOwner, Observer<in List<CamPeopleVehicleDetectionRegionModel>>, Unit>
        get() = enabledRegionModelListField::observe

    init {
        // Every region is recolored, disabled ones too; EXCLUDE uses the secondary area color.
        regionTypeField.observeForever { regionType ->
            regionModelList.forEach {
                (it.overlayElement as NodeEditableOverlayArea).useSecondaryAreaColor = regionType == SVSDVADefine.DVARegionType.EXCLUDE
            }
        }
        groupEditModeField.observeForever { groupEditModel ->
            regionModelList.forEach {
                (it.overlayElement as NodeEditableOverlayArea).mode = groupEditModel
            }
        }

        enabledRegionModelListField.observeForever { adapter.dataList = it }
        selectedRegionModelField.observeForever { adapter.selectModel(it) }
    }
    /**
     * reset() restores every field listed here except the region list, which it rebuilds from
     * fresh clones.
     */
    override val fieldList: List<RestorableLiveData<out Serializable>>
        get() = listOf(
                regionTypeField,
                regionModelListField,
                regionCountField,
        )

    /**
     * The setter also pushes the value into dirtyField.
     */
    @Suppress("UnstableApiUsage")
    private var isDirty: Boolean = false
        private set(value) {
            dirtyField.value = value
            field = value
        }

    /**
     * Every slot is written under its position key, disabled ones included, so region_count tells
     * the receiver how many are enabled; for example, 3 regions with a count of 1 give three point
     * lists and region_count 1.
     */
    fun getEditResult(): Intent {
        val intent = Intent()
        regionModelList.forEachIndexed { index, model ->
            intent.putParcelableArrayListExtra(CamEditGroupBaseActivity.getPositionKey(index), (model.overlayElement as OverlayArea).points)
        }
        intent.putExtra("region_count", regionCount)
        return intent
    }

    @Suppress("UnstableApiUsage")
    override fun isChanged(): Boolean = isDirty || super.isChanged()

    override fun initData(camModel: CamModel, bundle: Bundle, callBack: ((Bundle) -> Unit)?) {
        regionTypeField.value = bundle["region_type"] as SVSDVADefine.DVARegionType

        // A select_index outside the list marks no region as selected, because getOrNull returns
        // null.
        originRegionModelList =
                CamEditGroupBaseActivity
                        .parseRegionPoints(bundle)
                        .map { CamPeopleVehicleDetectionRegionModel(createArea(it)) }
                        .toCollection(arrayListOf())
                        .apply {
                            val index = bundle.getInt("select_index")
                            getOrNull(index)?.run { isSelect = true }
                        }
        // The working list holds clones, so edits never touch originRegionModelList; the clone
        // that carries the selection flag becomes the selected model, and each clone gets its
        // listeners and color.
        regionModelListField.value = originRegionModelList
                .map { it.clone() }
                .map {
                    if (it.isSelect) selectedRegionModelField.value = it
                    it.overlayElement.apply { appendAreaProperty(this as NodeEditableOverlayArea) }
                    it
                }
                .toCollection(arrayListOf())
        regionCountField.value = bundle.getInt("region_count")

        regionTypeField.apply()
        regionModelListField.apply()
        regionCountField.apply()
        super.initData(camModel, bundle, callBack)
    }

    /**
     * The clones take the current edit mode and copy the originals' color, which overrides the
     * color appendAreaProperty set. Every clone is deselected, the first slot is selected, and the
     * dirty flag is cleared.
     */
    fun reset() {
        fieldList
                .filter { it != regionModelListField }
                .forEach { it.restore() }
        regionModelListField.value = originRegionModelList
                .map { origin ->
                    origin.clone().also {
                        (it.overlayElement as NodeEditableOverlayArea).apply {
                            appendAreaProperty(this)
                            groupEditModeField.value?.let { editMode -> mode = editMode }
                            useSecondaryAreaColor = (origin.overlayElement as NodeEditableOverlayArea).useSecondaryAreaColor
                        }
                    }
                }
                .toCollection(arrayListOf()).apply {
                    forEach { it.isSelect = false }
                }
        selectFirstModel()
        isDirty = false
    }

    /**
     * Maps an overlay area touched in the player back to its model; an area that matches no model
     * leaves the selection null.
     */
    fun updateSelectedRegion(region: NodeEditableOverlayArea) {
        if (selectedRegion != region) {
            selectedRegionModelField.value =
                    regionModelListField.value?.firstOrNull { it.overlayElement == region }
        }
    }

    private fun selectFirstModel() {
        val firstModel = regionModelList.firstOrNull()
        selectedRegionModelField.value = firstModel
    }

    private fun addRegion() {
        // Enables the next slot, capped at the list size; with 3 slots and a count of 3 the count
        // stays 3, but the model is still marked dirty.
        regionCountField.run { value = minOf(value!! + 1, regionModelList.size) }
        isDirty = true
    }

    /**
     * Swaps the removed model with the last enabled one, then shrinks the count so it drops out of
     * the prefix. Example: [A,B,C,D] with a count of 3, remove A, gives [C,B,A,D] with a count of
     * 2, so C and B stay enabled. If the model is already last or is not in the list, the count
     * still drops, never below 0.
     */
    private fun removeRegion(model: CamPeopleVehicleDetectionRegionModel) {
        val currentIndex = regionCount - 1
        val removeIndex = regionModelList.indexOf(model)
        if (currentIndex >= 0 && removeIndex >= 0 && removeIndex != currentIndex) {
            // Move the removed region to the last enabled slot
            regionModelList[removeIndex] = regionModelList[currentIndex]
            regionModelList[currentIndex] = model
        }
        regionCountField.run { value = maxOf(value!! - 1, 0) }
        // Removing the selected region moves the selection to the first slot.
        if (selectedRegionModel == model) {
            selectedRegionModel?.isSelect = false
            selectFirstModel()
        }
        isDirty = true
    }

    private fun createArea(location: List<PointF>) =
            NodeEditableOverlayArea(location)
                    .also { appendAreaProperty(it) }

    /**
     * Applied to every area this model creates or clones: it forwards node-limit events, marks the
     * model dirty on any shape change, and sets the color from the region type.
     */
    private fun appendAreaProperty(area: NodeEditableOverlayArea) {
        area.onLimitReachListener = { mode ->
            onNodeLimitReachListener?.invoke(mode)
        }
        area.addOnChangedListener {
            isDirty = true
        }
        area.useSecondaryAreaColor = (regionType == SVSDVADefine.DVARegionType.EXCLUDE)
    }

    /**
     * Set by the host to react when an area reports reaching its node limit.
     */
    @Suppress("UnstableApiUsage")
    var onNodeLimitReachListener: ((GroupEditMode) -> Unit)? = null
}
