/*
 * Runs the zone-editing screen for people and vehicle detection. Once the camera has loaded, it
 * connects the region-type row, the zone list and the player overlay to the view model. It then
 * copies view-model changes back onto those views. Focus changes on the overlay send the focused
 * area to the view model. Observers refresh the region-type summary, the states of the add and
 * remove node buttons, and the drawn overlay. Leaving the screen returns the edited result only
 * when the view model reports a change.
 */
package com.zalvono.dscam.cameraedit

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalvono.dscam.R
import com.zalvono.dscam.databinding.ActivityCamPeopleVehicleDetectionEditNodeBinding
import com.zalvono.svs.synoplayer.SynoPlayer
import com.zalvono.svs.synoplayer.overlay.GroupEditMode
import com.zalvono.svs.synoplayer.overlay.geometry.mutable.nodeeditable.NodeEditableOverlayArea
import com.zalvono.svslib.core.define.SVSDVADefine.DVARegionType

class CamPeopleVehicleDetectionEditRegionActivity : CamEditGroupBaseActivity() {
    
    override val binding: ActivityCamPeopleVehicleDetectionEditNodeBinding by lazy {
        ActivityCamPeopleVehicleDetectionEditNodeBinding.inflate(layoutInflater)
    }
    
    override val viewModel: CamPeopleVehicleDetectionEditRegionViewModel by viewModels()
    
    @StringRes override val titleResId: Int = R.string.zone_setting
    
    override val player: SynoPlayer
        get() = binding.cameraPlayer
    
    override fun onCamLoaded(bundle: Bundle) {
        super.onCamLoaded(bundle)
        initView()
        bindObserver()
    }
    
    /**
     * Cancel still finishes with RESULT_OK and the edit result whenever the view model reports
     * changes, so the edits are handed back. RESULT_CANCELED is used only when nothing changed.
     */
    override fun onCancel() {
        if (viewModel.isChanged()) {
            setResult(RESULT_OK, viewModel.getEditResult())
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }
    
    private fun initView() {
        binding.regionType.apply {
            // The safe call tolerates a row without an icon frame, while the title lookup below
            // expects the view to exist.
            findViewById<View>(R.id.icon_frame)?.visibility = View.GONE
            findViewById<TextView>(android.R.id.title).setText(R.string.region_type)
            setOnClickListener { showSelectRegionTypeDialog() }
        }
        
        binding.peopleVehicleDetectionZoneList.apply {
            adapter = viewModel.adapter
            layoutManager = LinearLayoutManager(this@CamPeopleVehicleDetectionEditRegionActivity, LinearLayoutManager.VERTICAL, false)
        }
        
        binding.cameraPlayer.playerOverlay.apply {
            // Draws the starting overlay from the current region models; later redraws come
            // through refreshOverlayItem from the region-list observer.
            applyOverlay(viewModel.regionModelList.map { it.overlayElement })
            // The focused element's root is cast to NodeEditableOverlayArea, so a root of any
            // other type throws ClassCastException.
            onFocusChangeListener = {
                viewModel.updateSelectedRegion(it.root as NodeEditableOverlayArea)
            }
        }
    }
    
    private fun bindObserver() {
        // The observer asserts a non-null region type before mapping it to its display string.
        viewModel.observeRegionType(this) { regionType ->
            binding.regionType.findViewById<TextView>(android.R.id.summary).text =
                getDisplayString(regionType!!)
        }
        
        // Each button is selected only for its own mode, so any other mode leaves both deselected.
        viewModel.observeGroupEditMode(this) { mode ->
            binding.editButtonWrapper.addNodeButton.isSelected = mode == GroupEditMode.Add
            binding.editButtonWrapper.removeNodeButton.isSelected = mode == GroupEditMode.Remove
            showEditHint(mode!!)
        }
        
        viewModel.observeRegionModelList(this) { overlayItemList ->
            refreshOverlayItem(overlayItemList!!)
        }
        
        // The view model calls this when a node limit is hit, and its argument is passed straight
        // to the toast.
        viewModel.onNodeLimitReachListener = {
            showAreaLimitReachToast(it)
        }
    }
    
    private fun refreshOverlayItem(overlayItemList: List<CamPeopleVehicleDetectionRegionModel>) {
        binding.cameraPlayer.playerOverlay.apply {
            applyOverlay(overlayItemList.map { it.overlayElement })
        }
    }
    
    private fun showSelectRegionTypeDialog() {
        // Lists every DVARegionType in enum order and preselects the current type's ordinal. The
        // tapped index is mapped back through DVARegionType.get, so list positions must match
        // ordinals. The positive button, labelled cancel, only dismisses.
        AlertDialog.Builder(this)
            .setTitle(R.string.region_type)
            .setSingleChoiceItems(
                DVARegionType.values()
                    .map { getDisplayString(it) }
                    .toTypedArray(),
                viewModel.regionType.ordinal
            ) { dialog, index ->
                val selectedType = DVARegionType.get(index)!!
                viewModel.updateRegionType(selectedType)
                dialog.dismiss()
            }
            .setPositiveButton(R.string.str_cancel) { _, _ -> }
            .show()
    }
    
    private fun getDisplayString(regionType: DVARegionType): String {
        // The when is an exhaustive expression over the enum, so adding a region type fails to
        // compile until it is mapped here.
        val id = when (regionType) {
            DVARegionType.INCLUDE -> R.string.inclusive_region
            DVARegionType.EXCLUDE -> R.string.exclusive_region
        }
        return getString(id)
    }
}
