package com.zalvono.dscam.cameraedit

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.zalvono.dscam.camera.edit.privacymask.EditPrivacyMaskInterface
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.synoplayer.overlay.PrivacyMaskOverlayArea
import com.zalvono.dscam.webapi.SynoCamEditApiBehavior
import com.zalvono.dscam.webapi.manager.SynoCamEditApiManager
import com.zalvono.dscam.webapi.param.camera.edit.SVSCamPrivacyMaskSaveParam
import com.zalvono.svs.synoplayer.overlay.OverlayElement
import com.zalvono.svs.synoplayer.overlay.geometry.mutable.RectangleMutableOverlayArea
import com.zalvono.svslib.core.define.CamDefine
import com.zalvono.svslib.core.model.AbsCamModel
import com.zalvono.svslib.ui.bind.observeForeverWithoutInitialTrigger
import com.zalvono.svslib.ui.utils.update
import com.zalvono.svslib.ui.utils.updateField
import kotlin.reflect.KFunction

/**
 * Keeps the privacy-mask edit state in LiveData fields, keeps the adapter's list and selection in
 * step with the zone list, and writes each change back into the camera model before sending it
 * with SAVE_OPTIMIZE_PARAM.
 */
class CamEditPrivacyMaskViewModel(application: Application) : CamViewModel(application), EditPrivacyMaskInterface {
    private val isPrivacyMaskEnabledField = MutableLiveData<Boolean>(false)
    private val privacyMaskModeField = MutableLiveData(CamEditDefine.PrivacyMaskMode.Removable)
    private val privacyMaskListField = MutableLiveData<ArrayList<CamPrivacyMaskModel>>(arrayListOf())
    private val selectedPrivacyMask = MutableLiveData<CamPrivacyMaskModel>()
    /**
     * Its value is never read here. After each save, update() is called on it, so callers
     * observing through observePrivacyMaskEdit can react to the edit.
     */
    private val privacyMaskEditField = MutableLiveData(0)

    companion object {
        const val MaxZoneCount = 5
    }

    /**
     * The !! cannot fail, because the field starts as Removable and the setter only stores
     * non-null modes. Once bindObserver has run, setting a mode triggers onPrivacyMaskEdit.
     */
    var privacyMaskMode: CamEditDefine.PrivacyMaskMode
        get() = privacyMaskModeField.value!!
        set(value) {
            privacyMaskModeField.value = value
        }

    val observeIsPrivacyMaskEnabled get() = isPrivacyMaskEnabledField::observe
    val observePrivacyMaskList get() = privacyMaskListField::observe
    val observePrivacyMaskEdit get() = privacyMaskEditField::observe
    /**
     * This returns the same ArrayList the LiveData holds. Adding or removing items in place
     * notifies no one until update() is called on privacyMaskListField.
     */
    val privacyMaskList get() = privacyMaskListField.value!!

    val adapter by lazy {
        CamEditPrivacyMaskAdapter().apply {
            onAddZoneClickListener = { addPrivacyMask() }
            onItemClickListener = { selectedPrivacyMask.value = it }
            // Re-emitting the list refreshes the adapter and saves through the list observers. If
            // the removed zone was selected, the selection moves to the first remaining zone, or
            // to null when the list is empty.
            onItemRemoveListener = { model ->
                privacyMaskList.remove(model)
                privacyMaskListField.update()
                if (selectedPrivacyMask.value == model) {
                    selectedPrivacyMask.value = privacyMaskList.firstOrNull()
                }
            }
        }
    }

    /**
     * Fields are filled before bindObserver. Because the edit and enable observers skip the
     * initial value, loading a camera does not send a save.
     */
    override fun initData(camModel: CamModel, bundle: Bundle, callBack: ((Bundle) -> Unit)?) {
        isPrivacyMaskEnabledField.value = camModel.isPrivacyMaskEnabled
        camModel.privacyMaskSource?.let {
            privacyMaskModeField.value = CamEditDefine.PrivacyMaskMode.get(it)
        }
        parsePrivacyMaskRegion(camModel)

        super.initData(camModel, bundle, callBack)
        bindObserver()
    }

    /**
     * Zones are matched by their overlay element. If no zone owns the element, the selection
     * becomes null, and the selection observer then leaves the adapter's highlight unchanged.
     */
    fun selectElement(element: OverlayElement) {
        if (selectedPrivacyMask.value?.overlayElement != element) {
            selectedPrivacyMask.value = privacyMaskList.firstOrNull { it.overlayElement == element }
        }
    }

    private fun parsePrivacyMaskRegion(camModel: CamModel) {
        val tmpAreas = camModel.privacyMaskRegions.map { PrivacyMaskOverlayArea(it.points) }
        // Only SynoCam-sourced regions are mirror-flipped and then rotated for display. In
        // Unremovable mode, updateCamModelPrivacyMaskParam applies these steps in the opposite
        // order before saving.
        val fixedAreas = if (camModel.privacyMaskSource == CamDefine.PrivacyMaskSource.SynoCam) {
            tmpAreas.map { PrivacyMaskOverlayArea(it.points.transformWithMirrorFlip(camModel).transformWithRotation(camModel)) }
        } else tmpAreas
        // Each area gets a change listener, so any change to its shape re-saves the whole zone
        // list.
        fixedAreas.forEach {
            appendAreaProperty(it)
        }
        privacyMaskListField.value = ArrayList(fixedAreas.map { CamPrivacyMaskModel(it) })
    }

    private fun bindObserver() {
        privacyMaskModeField.observeForeverWithoutInitialTrigger {
            onPrivacyMaskEdit()
        }

        // A null selection is ignored here, so the adapter keeps its last selected item.
        selectedPrivacyMask.observeForever {
            it?.let { selectedPrivacyMask ->
                adapter.selectModel(selectedPrivacyMask)
            }
        }
        // On each emission, if no model has isSelect set, the first model is flagged. For example,
        // with [A, B] and neither flagged, A becomes selected. An empty list leaves the selection
        // null.
        privacyMaskListField.observeForever {
            adapter.dataList = it
            it.firstOrNull { model -> model.isSelect }
                ?: it.firstOrNull()?.apply {
                    isSelect = true
                }

            selectedPrivacyMask.value = it.firstOrNull { model -> model.isSelect }
        }
        // This is registered separately and skips the initial value, so only later list changes
        // trigger a save. The observer above runs on the current value right away.
        privacyMaskListField.observeForeverWithoutInitialTrigger {
            onPrivacyMaskEdit()
        }
        isPrivacyMaskEnabledField.observeForeverWithoutInitialTrigger { enable ->
            onPrivacyMaskEnable(enable)
        }
    }

    /**
     * Nothing is done when the requested state already matches the model, which avoids a redundant
     * save.
     */
    private fun onPrivacyMaskEnable(enable: Boolean) {
        camModel?.let { camModel ->
            if (enable != camModel.isPrivacyMaskEnabled) {
                camModel.isPrivacyMaskEnabled = enable
                // An enabled mask with no region gets one default region, which is added to the zone
                // list and saved in the current mode.
                if (camModel.isPrivacyMaskEnabled && camModel.privacyMaskRegions.isEmpty()) {
                    camModel.privacyMaskRegions = listOf(PrivacyMaskOverlayArea.getDefaultArea().toPrivacyMaskRegion())
                    camModel.privacyMaskSource = CamDefine.PrivacyMaskSource.SVS
                    parsePrivacyMaskRegion(camModel)
                }
                // The save is sent for both enabling and disabling.
                SynoCamEditApiManager.sendWebApi(
                        SynoCamEditApiBehavior.SAVE_OPTIMIZE_PARAM, SVSCamPrivacyMaskSaveParam(camModel)
                )
            }
        }
    }

    private fun addPrivacyMask() {
        // The current zone count is passed to getDefaultArea, so with two zones already present it
        // gets 2.
        val area = PrivacyMaskOverlayArea.getDefaultArea(privacyMaskList.size)
        appendAreaProperty(area)
        val model = CamPrivacyMaskModel(area)
        privacyMaskList.add(model)
        selectedPrivacyMask.value = model
        // Re-emitting the list lets the adapter show the new zone and triggers onPrivacyMaskEdit
        // to save it.
        privacyMaskListField.update()
    }

    private fun onPrivacyMaskEdit() {
        // The camera model is updated first, so the save parameter built from it carries the
        // current mode and regions.
        updateCamModelPrivacyMaskParam()
        camModel?.let {
            SynoCamEditApiManager.sendWebApi(
                    SynoCamEditApiBehavior.SAVE_OPTIMIZE_PARAM, SVSCamPrivacyMaskSaveParam(it)
            )
        }
        privacyMaskEditField.update()
    }

    private fun updateCamModelPrivacyMaskParam() {
        camModel?.let { camModel ->
            camModel.privacyMaskSource = when (privacyMaskMode) {
                CamEditDefine.PrivacyMaskMode.Removable -> CamDefine.PrivacyMaskSource.SVS
                CamEditDefine.PrivacyMaskMode.Unremovable -> CamDefine.PrivacyMaskSource.SynoCam
            }
            // The cast holds because every list entry is built from a PrivacyMaskOverlayArea,
            // either in parsePrivacyMaskRegion or in addPrivacyMask. reorderToSVSFormat is applied
            // in both modes.
            camModel.privacyMaskRegions = privacyMaskList.map { (it.overlayElement as PrivacyMaskOverlayArea).points }.let { points ->
                if (privacyMaskMode == CamEditDefine.PrivacyMaskMode.Unremovable) {
                    points.map {
                        it.transformWithRotation(-camModel.rotation)
                                .transformWithMirrorFlip(camModel)
                    }
                } else {
                    points
                }
            }.map { AbsCamModel.PrivacyMaskRegion(it.reorderToSVSFormat()) }
        }
    }

    private fun appendAreaProperty(area: RectangleMutableOverlayArea) {
        area.addOnChangedListener {
            onPrivacyMaskEdit()
        }
    }

    fun updateIsPrivacyMaskEnabled(isEnabled: Boolean) {
        // A change in the enabled state reaches onPrivacyMaskEnable through the observer
        // registered in bindObserver.
        updateField(isPrivacyMaskEnabledField, isEnabled)
    }
}
