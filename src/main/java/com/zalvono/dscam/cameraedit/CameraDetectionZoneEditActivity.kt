/*
 * Lets the user edit detection zone regions drawn over the camera player, with a list of regions
 * and add and remove node modes. After the camera loads, it sets up views and binds observers that
 * redraw overlays from the view model's region models and reflect the current edit mode on the
 * buttons. Focusing an overlay selects that region in the view model. Cancelling returns the edit
 * result only when the view model reports changes.
 */
package com.zalvono.dscam.cameraedit

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalvono.dscam.R
import com.zalvono.dscam.databinding.ActivityCameraEditDetectionZoneBinding
import com.zalvono.svs.synoplayer.SynoPlayer
import com.zalvono.svs.synoplayer.overlay.GroupEditMode
import com.zalvono.svs.synoplayer.overlay.geometry.mutable.nodeeditable.NodeEditableOverlayArea

class CameraDetectionZoneEditActivity : CamEditGroupBaseActivity() {
    override val binding by lazy { ActivityCameraEditDetectionZoneBinding.inflate(layoutInflater) }
    override val viewModel by viewModels<CameraDetectionZoneEditViewModel>()
    override val titleResId: Int = R.string.detection_zone_edit_page_title

    override val player: SynoPlayer
        get() = binding.cameraPlayer

    /**
     * Views and observers are set up only after the base class has handled the loaded camera, not
     * in onCreate.
     */
    override fun onCamLoaded(bundle: Bundle) {
        super.onCamLoaded(bundle)
        initView()
        bindObserver()
    }

    /**
     * Changes come back as RESULT_OK with the view model's edit result; with no changes the caller
     * gets RESULT_CANCELED, and the screen closes in both cases.
     */
    override fun onCancel() {
        if (viewModel.isChanged()) {
            setResult(Activity.RESULT_OK, viewModel.getEditResult())
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
        finish()
    }

    private fun initView() {
        binding.detectionZoneHeader.title.setText(R.string.detection_zone_edit_section_title)
        binding.detectionZoneList.apply {
            adapter = viewModel.adapter
            layoutManager = LinearLayoutManager(this@CameraDetectionZoneEditActivity,
                RecyclerView.VERTICAL,
                false)
        }
        // The focused element's root is cast to NodeEditableOverlayArea, so any other overlay type
        // would throw a ClassCastException.
        binding.cameraPlayer.playerOverlay.onFocusChangeListener = { v ->
            viewModel.updateSelectedRegion(v.root as NodeEditableOverlayArea)
        }

        // Legacy HTML mode renders markup in the tip string as styled text.
        binding.editTip.text = HtmlCompat.fromHtml(getString(R.string.edit_boundary_description), HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    private fun bindObserver() {
        // Add and Remove each select their own button and show its check mark, so any other mode
        // clears both.
        viewModel.observeGroupEditMode.invoke(this, Observer { mode ->
            // UI Button active change
            binding.editButtonWrapper.addNodeButton.isSelected = mode == GroupEditMode.Add
            binding.editButtonWrapper.addNodeChecked.visibility =
                if (mode == GroupEditMode.Add) View.VISIBLE else View.GONE
            binding.editButtonWrapper.removeNodeButton.isSelected = mode == GroupEditMode.Remove
            binding.editButtonWrapper.removeNodeChecked.visibility =
                if (mode == GroupEditMode.Remove) View.VISIBLE else View.GONE

            showEditHint(mode!!)
        })

        viewModel.observeRegionModelList.invoke(this, Observer { regionList ->
            refreshOverlayItem(regionList!!)
        })

        // The view model passes the maximum count, which the toast shows.
        viewModel.onNodeLimitReachListener = { max -> showAreaLimitReachToast(max) }
    }

    private fun refreshOverlayItem(arrayList: List<CamPeopleVehicleDetectionRegionModel>) {
        // The whole overlay is replaced by each region's overlay element, in list order.
        binding.cameraPlayer.playerOverlay.applyOverlay(arrayList.map { region -> region.overlayElement })
    }
}
