package com.zalvono.dscam.cameraedit

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import com.zalvono.dscam.R
import com.zalvono.dscam.cameraedit.detection.CamSmartDetectionBaseActivity
import com.zalvono.svs.synoplayer.overlay.OverlayElement

/**
 * Camera people and vehicle detection setting page.
 */
class CamPeopleVehicleDetectionActivity : CamSmartDetectionBaseActivity() {

    override val viewModel: CamPeopleVehicleDetectionViewModel by viewModels()

    override fun getShowEditButton() = true

    override val childFragmentClass = CamPeopleVehicleDetectionFragment::class.java

    override fun getEditButtonTextId(): Int = R.string.edit_zone

    @StringRes
    override val titleResId: Int get() {
        return R.string.people_and_vehicle_detection
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate and before bindObserver, so the view model is set up before
        // regions are observed.
        viewModel.init(this)
        bindObserver()
    }

    override fun onEditButtonClick(view: View) {
        viewModel.goto(CamPeopleVehicleDetectionEditRegionActivity::class.java)
    }

    private fun bindObserver() {
        // A null region list would throw here, so the view model is expected to post only non-null
        // lists.
        viewModel.observeRegionList(this, Observer { regions -> refreshOverlayItem(regions!!) })
    }

    private fun refreshOverlayItem(overlayList: List<OverlayElement>) {
        // Replaces the player overlay with the latest region list.
        binding.cameraPlayer.playerOverlay.applyOverlay(overlayList)
    }
}
